/*
 * Main weather screen. It resolves a place, either a saved name or the device's last known
 * position, then fetches a forecast through MainPresenter; the first day fills the header and
 * WeatherAdapter shows the rest. A saved name first goes to the geocoder (onLocationChanged, then
 * updateDataViaLocation, then locationCoordinatesChanged), while device coordinates go straight to
 * locationAccessAllowed, and both paths end in updateWeatherData. Shared preferences carry state
 * between these steps and across launches: LOCATION, IS_CURRENT_LOCATION, LOCATION_PERMISSION and
 * TEMP_UNIT. The GoogleApiClient is built in onCreate, connected in onStart and disconnected in
 * onStop, and onConnected starts the location flow on each start.
 */
package com.velveren.goodweather.screen.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velveren.goodweather.R;
import com.velveren.goodweather.adapter.WeatherAdapter;
import com.velveren.goodweather.model.ListResponse;
import com.velveren.goodweather.model.Weather;
import com.velveren.goodweather.model.WeatherItem;
import com.velveren.goodweather.screen.settings.SettingsActivity;
import com.velveren.goodweather.utils.Constants;
import com.velveren.goodweather.utils.DateUtils;
import com.velveren.goodweather.utils.GoodWeatherApplication;
import com.velveren.goodweather.utils.InternetUtils;
import com.velveren.goodweather.utils.PreferenceUtils;
import com.velveren.goodweather.utils.TemperatureUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements MainPresenter.MainView, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private ImageView weatherImageView;
    private MainPresenter presenter;
    private TextView cityNameTextView;
    private TextView dateTextView;
    private TextView temperatureTextView;
    private TextView weatherTypeTextView;
    private TextView weatherDescriptionTextView;
    /**
     * Built in onCreate, which runs before onStart first connects it; onStop disconnects it again.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Kept in a field so the positive button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog alert;
    /**
     * Last fix from the fused provider; null when the device has no fix available.
     */
    private Location lastLocation;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out this screen's location request.
     */
    private int LOCATION_REQUEST = 1002;
    /**
     * Saved place read in onCreate; while it is non-empty, a newly granted permission does not
     * replace that place with the device position.
     */
    private String locationName = "";
    private boolean isCurrentLocation = true;
    private WeatherAdapter weatherAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The list shared with WeatherAdapter; the adapter clears and refills this same instance.
     */
    private ArrayList<WeatherItem> weatherData;

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unbinds the presenter, so a restarted screen gets a new one for its results.
        presenter = new MainPresenter(this);
        // Connecting is asynchronous; once it succeeds, onConnected runs and decides what to load.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Needed here because the saved-place lookup further down is started before onStart runs.
        presenter = new MainPresenter(this);

        recyclerView = findViewById(R.id.recyclerView);
        weatherImageView = findViewById(R.id.weatherImage);
        cityNameTextView = findViewById(R.id.placeTextView);
        dateTextView = findViewById(R.id.dateTextView);
        temperatureTextView = findViewById(R.id.currentTempTextView);
        weatherTypeTextView = findViewById(R.id.weatherTypeTextView);
        weatherDescriptionTextView = findViewById(R.id.weatherDescriptionTextView);

        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // Starts empty, so the adapter binds no rows until updateWeatherData calls setData with a
        // unit.
        weatherData = new ArrayList<>();
        weatherAdapter = new WeatherAdapter(weatherData,this);
        recyclerView.setAdapter(weatherAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Only a warning; loading still goes ahead, and any request that fails reports through the
        // presenter's failure callback.
        if (!InternetUtils.INSTANCE.isOnline()) {
            showNoInternetMessage();
        }

        locationName = PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getFromSharedPreferences("LOCATION");

        // A saved place name starts the geocode lookup at once, before the location client has
        // connected.
        if (!locationName.isEmpty()) {
            presenter.onLocationChanged(locationName);
        }

        int fineLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Records the flag when both permissions are granted, and clears it when both were revoked
        // in the system settings, so that the location is asked for again instead of read.
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
            PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).saveToSharedPreferences("LOCATION_PERMISSION", true);
        } else if (fineLocationPermission != PackageManager.PERMISSION_GRANTED &&
                coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // When one permission is granted and the other is not, neither branch runs and the
            // stored flag keeps its earlier value.
            PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).saveToSharedPreferences("LOCATION_PERMISSION", false);
        }

        // Create instance of the GoogleApiClient to get our location
        if (mGoogleApiClient == null) {
            // Only the location services API is added, and this activity receives both the
            // connection and the failure callbacks.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

    }

    @Override
    public void updateWeatherData(Weather weatherData) {

        // Read again on every update, so a unit changed in settings applies to the next data that
        // arrives; the same string goes to setData, so header and rows always use one unit.
        String tempUnit = PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getFromSharedPreferences("TEMP_UNIT");

        // Set the temperatures depending on the user's temperature unit preference
        if(tempUnit.equals("Celcius")) {
            // The header shows the "day" temperature of the first forecast entry, while the rows
            // use min and max.
            temperatureTextView.setText(TemperatureUtils.kelvinToCelcius(weatherData.weatherItems.get(0).temp.dayTemp));
        } else if(tempUnit.equals("Fahrenheit")) {
            temperatureTextView.setText(TemperatureUtils.kelvinToFahrenheit(weatherData.weatherItems.get(0).temp.dayTemp));
        } else if(tempUnit.equals("Kelvin")) {
            temperatureTextView.setText(TemperatureUtils.kelvinToKelvin(weatherData.weatherItems.get(0).temp.dayTemp));
        } else {
            // defaults to Fahrenheit if for whatever reason the user's setting is unavailable
            temperatureTextView.setText(TemperatureUtils.kelvinToFahrenheit(weatherData.weatherItems.get(0).temp.dayTemp));
        }

        // The forecast's city name replaces the geocoded name that updateDataViaLocation set
        // earlier.
        cityNameTextView.setText(weatherData.city.cityName);
        weatherTypeTextView.setText(weatherData.weatherItems.get(0).weatherDetail.get(0).weatherType);
        // Uses the same icon naming as the adapter, taken from the first day's first condition.
        String mDrawable = weatherData.weatherItems.get(0).weatherDetail.get(0).weatherType.toLowerCase() + "_3x";
        // Builds the icon name as in the adapter, e.g. "Clouds" to clouds_3x; no matching drawable
        // yields id 0 and no icon.
        int resId = getResources().getIdentifier(mDrawable, "drawable", getPackageName());
        weatherDescriptionTextView.setText(weatherData.weatherItems.get(0).weatherDetail.get(0).description);
        weatherImageView.setImageDrawable(resId == 0 ? null : ContextCompat.getDrawable(this, resId));
        // The header date is today's date from DateUtils, not one derived from the first item's
        // dt.
        dateTextView.setText(DateUtils.getCurrentDate());

        // Passes the full list; setData drops item 0, which is already shown above, leaving nine
        // rows from ten days.
        weatherAdapter.setData(weatherData.weatherItems, tempUnit);
    }

    @Override
    public void updateDataViaLocation(ListResponse response) {
        // the geocoder found no match for the location
        if (response.locationDetails == null || response.locationDetails.isEmpty()) {
            showErrorMessage();
            return;
        }

        // The first result's first address component supplies the name that is shown and saved.
        String currLocName = response.locationDetails.get(0).longNames.get(0).locationName;
        cityNameTextView.setText(currLocName);

        // With the place saved and IS_CURRENT_LOCATION false, a later onConnected geocodes this
        // place again instead of reading the device position, as long as the permission flag is
        // set.
        PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).saveToSharedPreferences("LOCATION", currLocName);
        PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).saveToSharedPreferences("IS_CURRENT_LOCATION", false);

        Double lat = response.locationDetails.get(0).addLocation.value.latitude;
        Double lon = response.locationDetails.get(0).addLocation.value.longitude;

        // Second step of the name path: the geometry coordinates go to the forecast request, whose
        // reply arrives in updateWeatherData.
        presenter.locationCoordinatesChanged(lat, lon);
    }

    @Override
    public void showErrorMessage() {
        showSomethingWentWrong();
    }

    public void showNoInternetMessage(){
        // Two toasts are queued, a long one and then a short one, so the message stays up for both
        // durations in a row.
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding makes the presenter drop any forecast or geocode replies that arrive after the
        // screen stops, instead of passing them to its views.
        presenter.unBind();
        mGoogleApiClient.disconnect();
    }

    public void settingsButtonClicked(View view) {
        Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
        // SETTINGS_REQUEST is matched in onActivityResult to reload after settings close with
        // RESULT_OK.
        startActivityForResult(intent,Constants.SETTINGS_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the settings screen reloads; cancelling settings leaves the
        // current data as it is.
        if(requestCode == Constants.SETTINGS_REQUEST && resultCode == Activity.RESULT_OK) {

            String location = PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getFromSharedPreferences("LOCATION");

            // An empty LOCATION means no place is set, so the screen switches to the device
            // position; otherwise the saved place is geocoded and the flag records that choice for
            // the next onConnected.
            if (location.isEmpty()) {
                PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).saveToSharedPreferences("IS_CURRENT_LOCATION", true);
                showCurrentLocationData();
            } else {
                PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).saveToSharedPreferences("IS_CURRENT_LOCATION", false);
                presenter.onLocationChanged(location);
            }

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Requests permission when neither location permission is held; the answer arrives later
        // in onRequestPermissionsResult, while the checks below read the flag as it is stored now.
        checkPermissions();

        // get device current location data only if the user requested it from the settings screen
        if (PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getCurrentLocationSetting("IS_CURRENT_LOCATION")
                && PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getBooleanFromSharedPreferences("LOCATION_PERMISSION")) {
            showCurrentLocationData();
        } else if (!PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getCurrentLocationSetting("IS_CURRENT_LOCATION")
                && PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getBooleanFromSharedPreferences("LOCATION_PERMISSION")) {
            // With IS_CURRENT_LOCATION false and the permission flag set, the saved place is
            // geocoded; when the flag is false, neither branch runs and loading waits for
            // onRequestPermissionsResult.
            String location = PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getFromSharedPreferences("LOCATION");
            presenter.onLocationChanged(location);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}

    public void showCurrentLocationData() {
        // Above Lollipop, without the stored permission flag, this only asks for permission; a
        // grant then reads the location in onRequestPermissionsResult. Otherwise the location is
        // read directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).getBooleanFromSharedPreferences("LOCATION_PERMISSION")){
            checkPermissions();
        }
        else {
            // getLastLocation returns a cached fix without requesting a new one, so it can be
            // null, and that case shows the error toast.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (lastLocation != null) {
                presenter.locationAccessAllowed(lastLocation.getLatitude(), lastLocation.getLongitude());
            } else {
                showErrorMessage();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request delivers empty arrays and is left unanswered; the next start asks again.
        boolean hasPermissions = true; // assume granted until a denial is found
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0) {
            // A single denial marks the whole request as denied; for example, fine denied with
            // coarse granted still opens the dialog.
            for (int i = 0; i < permissions.length; i++) {
                // check if user denies permission
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissions = false;
                }
            }
            if (hasPermissions) {

                // Storing the grant lets later onConnected and showCurrentLocationData calls read
                // the location without asking again.
                PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext()).saveToSharedPreferences("LOCATION_PERMISSION", true);
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                // When onCreate loaded a saved place name, that place stays on screen and the
                // device position is not fetched here.
                if (locationName.isEmpty() && lastLocation != null) {
                    presenter.locationAccessAllowed(lastLocation.getLatitude(), lastLocation.getLongitude());
                }

            } else {
                // show permission dialog if a permission was denied
                showPermissionDialog();
            }
        }
    }

    /**
     * The positive button asks for permission again and closes the dialog; the negative button
     * ends the screen with finish().
     */
    public void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_message);
        builder.setTitle(R.string.alert);
        builder.setPositiveButton(R.string.request_permission, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // If either permission has been granted in the meantime, checkPermissions requests
                // nothing and the dialog simply closes.
                checkPermissions();
                alert.dismiss();
            }
        });
        builder.setNegativeButton(R.string.close_app, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        alert = builder.create();
        alert.show();
    }

    public void checkPermissions() {
        // request location permissions if neither is granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together under LOCATION_REQUEST, so one result
            // callback covers both answers.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        }
    }

    /**
     * Common error output for presenter failures, empty geocode results and a missing location
     * fix.
     */
    public void showSomethingWentWrong() {
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
    }
}
