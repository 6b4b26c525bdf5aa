/*
 * Reads and writes int and boolean settings through the app's default SharedPreferences, so
 * instances built on any context of the same app share one store. Each put opens its own edit and
 * applies it, which updates memory at once and writes to disk later, so a get right after a put
 * already sees the new value.
 */
package com.pellaria.ringtonemaker.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wrapper around the default SharedPreferences: the screens keep their tab, sort order and mode
 * flags here.
 */
public class Preferenc {
    private final SharedPreferences preferences;

    public Preferenc(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
