/*
 * A single-instance check of whether the device has a connected active network, read through the
 * context that GoodWeatherApplication keeps.
 */
package com.velveren.goodweather.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum InternetUtils {
    INSTANCE;

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GoodWeatherApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
