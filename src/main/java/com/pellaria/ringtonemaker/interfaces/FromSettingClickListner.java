/*
 * Callback contract with one method that receives an int position and returns nothing.
 */
package com.pellaria.ringtonemaker.interfaces;

public interface FromSettingClickListner {
    void getSetting(int position);
}
