/*
 * Retrofit declarations for two services: a daily forecast by coordinates with a day count and a
 * key, and geocoding of a place name into coordinates. MainPresenter calls getWeatherData through
 * API and getLatLng through LOCAPI. The forecast path starts with "/", so it resolves from the
 * host root, while the geocode path is resolved relative to its base URL.
 */
package com.velveren.goodweather.net.apis;

import com.velveren.goodweather.model.ListResponse;
import com.velveren.goodweather.model.Weather;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherAPI {

    @GET("/data/2.5/forecast/daily")
    Call<Weather> getWeatherData( @Query("lat") Double lat, @Query("lon") Double lng, @Query("cnt") int cnt,
                            @Query("appid") String apiKey);

    @GET("maps/api/geocode/json")
    Call<ListResponse> getLatLng(@Query("address") String locationName, @Query("sensor") Boolean sensor);
}
