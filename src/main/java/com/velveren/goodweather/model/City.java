/*
 * Gson target for the forecast's "city" object, keeping only its "name".
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

public class City {
    @SerializedName("name")
    public String cityName;
}
