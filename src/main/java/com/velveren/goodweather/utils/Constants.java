/*
 * Holds shared values. TEMP_UNIT, TEMP_RADIO_ID, LOCATION_RADIO_ID and LOCATION_NAME are the
 * preference keys SettingsActivity writes in saveData and reads back in loadDefaultSettings.
 */
package com.velveren.goodweather.utils;

public class Constants {
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String BASE_URL = "http://api.openweathermap.org/";
    public static final String BASE_LOCATION_URL = "http://maps.google.com/";
    public static final String CELCIUS = "Celcius";
    public static final String FAHRENHEIT = "Fahrenheit";
    public static final String KELVIN = "Kelvin";
    public static final String TEMP_UNIT = "TEMP_UNIT";
    public static final String TEMP_RADIO_ID = "TEMP_RADIO_ID";
    public static final String LOCATION_RADIO_ID = "LOCATION_RADIO_ID";
    /**
     * The stored key string differs from the constant's name, so saved data sits under this
     * string.
     */
    public static final String LOCATION_NAME = "LOCATION";
    public static final String IS_CURRENT_LOCATION = "IS_CURRENT_LOCATION";

    public static final int SETTINGS_REQUEST = 1001;
    public static final String LOCATION_PERMISSION = "LOCATION_PERMISSION";


}
