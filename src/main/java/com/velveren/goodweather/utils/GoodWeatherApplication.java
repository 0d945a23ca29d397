package com.velveren.goodweather.utils;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no Activity at hand, such as PreferenceUtils.
 */
public class GoodWeatherApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // This stays null until onCreate runs, so getAppContext must not be called earlier.
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
