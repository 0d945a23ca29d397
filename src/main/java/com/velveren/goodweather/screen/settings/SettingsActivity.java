/*
 * Lets the user choose a temperature unit and a location option, stores the choices in shared
 * preferences, and finishes with RESULT_OK or RESULT_CANCELED for the caller. onStart looks up the
 * views and restores saved choices through loadDefaultSettings. Only after that does it attach the
 * listener that turns the name field on for the manual-entry button. On save, a manual location
 * must have a non-blank name, and then saveData writes four keys through the PreferenceUtils
 * singleton. The presenter is created in onCreate and unbound in onDestroy.
 */
package com.velveren.goodweather.screen.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velveren.goodweather.R;
import com.velveren.goodweather.utils.Constants;
import com.velveren.goodweather.utils.GoodWeatherApplication;
import com.velveren.goodweather.utils.PreferenceUtils;

public class SettingsActivity extends AppCompatActivity implements SettingsPresenter.SettingsView {
    private SettingsPresenter presenter;
    private RadioGroup temperatureRadioGroup;
    private RadioGroup locationRadioGroup;
    private RadioButton manualLocationRadioButton;
    private EditText locationEditText;
    /**
     * Set in saveButtonClicked just before saveData reads it, so saveData on its own stores
     * whatever that method last recorded.
     */
    private int selectedLocationRadioButtonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        presenter = new SettingsPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        temperatureRadioGroup = findViewById(R.id.tempUnitRadioGroup);
        locationRadioGroup = findViewById(R.id.locationRadioGroup);
        manualLocationRadioButton = findViewById(R.id.cityButton);
        locationEditText = findViewById(R.id.locationEditText);
        // Runs before the listener is attached, so checking buttons here fires no listener;
        // loadDefaultSettings enables the name field itself.
        loadDefaultSettings();

        locationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button; the choice is made by comparing the
                // button's label with the string resource, not by id.
                RadioButton radioButton = findViewById(i);
                String locationRadioButtonText = radioButton.getText().toString();
                if (locationRadioButtonText.equals(getString(R.string.enter_location_name))) {
                    locationEditText.setEnabled(true);
                } else {
                    locationEditText.setEnabled(false);
                }
            }
        });
    }

    public void saveButtonClicked(View view) {
        selectedLocationRadioButtonId = locationRadioGroup.getCheckedRadioButtonId();
        if (selectedLocationRadioButtonId == manualLocationRadioButton.getId()) {
            // Blank or whitespace-only names are rejected: a toast is shown and the activity stays
            // open with nothing saved.
            if (!locationEditText.getText().toString().trim().isEmpty()) {
                saveData();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.enter_location_name_error), Toast.LENGTH_LONG).show();
            }
        } else {
            // Clearing the field makes saveData store an empty location name whenever manual entry
            // is not selected.
            locationEditText.setText("");
            saveData();
            setResult(RESULT_OK);
            finish();
        }
    }

    public void saveData() {
        int selectedRadioButtonId = temperatureRadioGroup.getCheckedRadioButtonId();
        // The checked button's label is stored as the unit name, and its id is stored too so
        // loadDefaultSettings can re-check the same button.
        RadioButton radioButton = temperatureRadioGroup.findViewById(selectedRadioButtonId);
        PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                .saveToSharedPreferences(Constants.TEMP_UNIT, radioButton.getText().toString());

        PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                .saveToSharedPreferences(Constants.TEMP_RADIO_ID, String.valueOf(selectedRadioButtonId));

        PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                .saveToSharedPreferences(Constants.LOCATION_NAME, locationEditText.getText().toString().trim());

        PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                .saveToSharedPreferences(Constants.LOCATION_RADIO_ID, String.valueOf(selectedLocationRadioButtonId));
    }

    public void loadDefaultSettings() {
        String temRadioId = PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                .getFromSharedPreferences(Constants.TEMP_RADIO_ID);
        // An empty string is the reader's default for a missing key, meaning nothing was saved
        // yet; the layout's initial selections then stand.
        if (!temRadioId.isEmpty()) {
            temperatureRadioGroup.check(Integer.parseInt(PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                    .getFromSharedPreferences(Constants.TEMP_RADIO_ID)));

            // The location group and name are restored only when the saved id matches the manual
            // button; any other saved choice leaves the group as laid out.
            if (Integer.parseInt(PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                    .getFromSharedPreferences(Constants.LOCATION_RADIO_ID)) == manualLocationRadioButton.getId()) {
                locationRadioGroup.check(Integer.parseInt(PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                        .getFromSharedPreferences(Constants.LOCATION_RADIO_ID)));
                locationEditText.setText(PreferenceUtils.getInstance(GoodWeatherApplication.getAppContext())
                        .getFromSharedPreferences(Constants.LOCATION_NAME));
                // Needed because the change listener is not attached yet when this runs.
                locationEditText.setEnabled(true);
            }
        }
    }

    /**
     * Nothing is written to preferences on cancel.
     */
    public void cancelButtonClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unBind();
    }
}
