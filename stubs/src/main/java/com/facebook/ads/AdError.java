// Stand-in for Audience Network's AdError: a load failure, which the stand-ins never report.
package com.facebook.ads;

public class AdError {

    public String getErrorMessage() {
        return null;
    }
}
