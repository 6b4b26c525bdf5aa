package com.pellaria.ringtonemaker.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the ad settings (such as which network to show) in the default SharedPreferences.
 */
public class PrefrenceADS {
    private final SharedPreferences preferences;

    public PrefrenceADS(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void save_STRING(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get_STRING(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
