/*
 * Gson root for the daily forecast reply: its "list" of days and its "city".
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Weather {

    @SerializedName("list")
    public List<WeatherItem> weatherItems;

    @SerializedName("city")
    public City city;

}
