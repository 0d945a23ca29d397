/*
 * One weather condition: "main" supplies the type text and icon name, and "description" the
 * header's detail line.
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

public class WeatherDetail {

    @SerializedName("main")
    public String weatherType;

    @SerializedName("description")
    public String description;
}
