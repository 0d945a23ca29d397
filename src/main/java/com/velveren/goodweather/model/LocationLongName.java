/*
 * The "long_name" of one address component; MainActivity shows the first one as the place name.
 */
package com.velveren.goodweather.model;

import com.google.gson.annotations.SerializedName;

public class LocationLongName {

    @SerializedName("long_name")
    public String locationName;
}
