/*
 * Gson target for a geocoding result's "geometry" object and its "location" point.
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

public class AddLocation {

    @SerializedName("location")
    public LatitudeLongitude value;
}
