/*
 * One forecast day: "dt" in epoch seconds, its "temp" values and its "weather" conditions, of
 * which only the first is displayed.
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherItem {

    @SerializedName("dt")
    public long epochSeconds;

    @SerializedName("temp")
    public Temp temp;

    @SerializedName("weather")
    public List<WeatherDetail> weatherDetail;

}
