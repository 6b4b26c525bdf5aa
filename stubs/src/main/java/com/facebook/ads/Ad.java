// Stand-in for Audience Network's Ad: the ad handed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
