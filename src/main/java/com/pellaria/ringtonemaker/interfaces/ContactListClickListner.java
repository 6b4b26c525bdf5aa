/*
 * Callback contract with one method that receives an int position and returns nothing.
 */
package com.pellaria.ringtonemaker.interfaces;

public interface ContactListClickListner {
    void onContactClick(int position);
}
