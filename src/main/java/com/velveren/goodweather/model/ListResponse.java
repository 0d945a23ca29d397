/*
 * Gson root for a geocoding reply; its "results" array becomes Location entries.
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse {

    @SerializedName("results")
    public List<Location> locationDetails;

}
