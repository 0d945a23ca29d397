/*
 * Builds Retrofit clients for WeatherAPI that turn JSON into objects with Gson; weatherAPI chooses
 * the forecast base URL, and LOCAPI reuses create with the geocoder URL.
 */
package com.velveren.goodweather.net;

import com.velveren.goodweather.net.apis.WeatherAPI;
import com.velveren.goodweather.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Forecast client on Constants.BASE_URL; the system property BASE_URL, when set, takes its place.
 */
public class API {

    public static WeatherAPI weatherAPI() {
        return create(System.getProperty("BASE_URL", Constants.BASE_URL));
    }

    /**
     * Package-private so that LOCAPI can share it; Retrofit rejects a base URL whose path does not
     * end in a slash.
     */
    static WeatherAPI create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WeatherAPI.class);
    }
}
