package com.pellaria.ringtonemaker;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context where helpers that take no context (ConnectivityReceiver) can
 * reach it.
 */
public class RingtoneMakerApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
