package com.velveren.goodweather.net;

import com.velveren.goodweather.net.apis.WeatherAPI;
import com.velveren.goodweather.utils.Constants;

/**
 * Geocoder client on Constants.BASE_LOCATION_URL; the system property BASE_LOCATION_URL, when
 * set, takes its place.
 */
public class LOCAPI {

    public static WeatherAPI weatherAPI() {
        // This is the same WeatherAPI interface as API; only the base URL differs.
        return API.create(System.getProperty("BASE_LOCATION_URL", Constants.BASE_LOCATION_URL));
    }
}
