/*
 * Values from a forecast day's "temp" object, passed to the kelvinTo… helpers; min and max fill
 * the list rows, and day fills the header.
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

public class Temp {

    @SerializedName("min")
    public Double minTemp;

    @SerializedName("max")
    public Double maxTemp;

    @SerializedName("day")
    public Double dayTemp;


}
