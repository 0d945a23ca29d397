/*
 * Runs the main screen's network calls and passes their results to a MainView. Each of the three
 * entry points enqueues an asynchronous Retrofit call: two fetch a forecast for coordinates and
 * one geocodes a place name. A reply with a body goes to the matching view method, and a failure
 * or a missing body goes to showErrorMessage. The view reference is the only state; unBind clears
 * it so that later replies are dropped. The two forecast methods make identical requests;
 * MainActivity calls one with device coordinates and the other with geocoded ones.
 */
package com.velveren.goodweather.screen.main;

import com.velveren.goodweather.model.ListResponse;
import com.velveren.goodweather.model.Weather;
import com.velveren.goodweather.net.API;
import com.velveren.goodweather.net.LOCAPI;
import com.velveren.goodweather.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenter {
    /**
     * Null after unBind; every callback checks it first, because replies can arrive after the
     * screen has stopped.
     */
    private MainView view;

    public MainPresenter(MainView view) {
        this.view = view;
    }

    /**
     * Callbacks a screen implements to receive results; MainActivity implements them.
     */
    public interface MainView {
        void updateWeatherData(Weather weatherData);

        void showErrorMessage();

        void updateDataViaLocation(ListResponse listResponse);
    }

    public void locationAccessAllowed(Double latitude, Double longitude) {
        // cnt 10 asks for ten daily entries; the first becomes the header and the adapter shows
        // the other nine.
        API.weatherAPI().getWeatherData(latitude, longitude, 10, Constants.API_KEY).enqueue(new Callback<Weather>() {
            // On Android, Retrofit runs these callbacks on the main thread, so the view can update
            // widgets directly.
            @Override
            public void onResponse(Call<Weather> call, Response<Weather> response) {
                // A response without a parsed body, such as one with an HTTP error status, is
                // reported like a network failure.
                if (view != null && response.body() != null) {
                    view.updateWeatherData(response.body());
                } else if(view != null) {
                    view.showErrorMessage();
                }
            }

            @Override
            public void onFailure(Call<Weather> call, Throwable t) {
                if (view != null) {
                    view.showErrorMessage();
                }
            }
        });
    }

    /**
     * Same request as locationAccessAllowed, used for coordinates taken from a geocoding result.
     */
    public void locationCoordinatesChanged(Double latitude, Double longitude) {
        API.weatherAPI().getWeatherData(latitude, longitude, 10, Constants.API_KEY).enqueue(new Callback<Weather>() {
            @Override
            public void onResponse(Call<Weather> call, Response<Weather> response) {
                if (view != null && response.body() != null) {
                    view.updateWeatherData(response.body());
                } else if(view != null) {
                    view.showErrorMessage();
                }
            }

            @Override
            public void onFailure(Call<Weather> call, Throwable t) {
                if (view != null) {
                    view.showErrorMessage();
                }
            }
        });
    }

    public void onLocationChanged(String locationName) {
        // false fills the geocoder's sensor parameter; the reply goes to updateDataViaLocation,
        // which handles an empty result list itself.
        LOCAPI.weatherAPI().getLatLng(locationName, false).enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                if (view != null && response.body() != null) {
                    view.updateDataViaLocation(response.body());
                } else if(view != null) {
                    view.showErrorMessage();
                }
            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {
                if (view != null) {
                    view.showErrorMessage();
                }
            }
        });
    }

    /**
     * Called from onStop; calls already enqueued are not cancelled, they still complete but reach
     * no view.
     */
    public void unBind(){
        view = null;
    }

}
