/*
 * Gson target for a "lat"/"lng" pair; a missing key leaves its boxed Double null.
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

public class LatitudeLongitude {

    @SerializedName("lat")
    public Double latitude;

    @SerializedName("lng")
    public Double longitude;
}
