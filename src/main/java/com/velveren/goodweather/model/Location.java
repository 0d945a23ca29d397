/*
 * One geocoding result with its "address_components" names and its "geometry"; MainActivity reads
 * the name and the coordinates from the first result only.
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Location {

    @SerializedName("address_components")
    public List<LocationLongName> longNames;

    @SerializedName("geometry")
    public AddLocation addLocation;

}
