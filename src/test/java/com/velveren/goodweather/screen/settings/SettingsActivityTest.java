/*
 * Robolectric tests of the settings screen. Each test starts from cleared settings through
 * TestApp.start, sets the unit and location radio groups and the place field directly, and calls
 * the save or cancel handler. It then checks the activity's result code, the saved preferences,
 * and what a newly opened screen shows.
 */
package com.velveren.goodweather.screen.settings;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.velveren.goodweather.R;
import com.velveren.goodweather.TestApp;
import com.velveren.goodweather.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void savesAUnitAndATypedPlaceAndShowsThemAgain() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        RadioGroup units = settings.findViewById(R.id.tempUnitRadioGroup);
        RadioGroup locations = settings.findViewById(R.id.locationRadioGroup);
        EditText place = settings.findViewById(R.id.locationEditText);
        // With nothing saved, Fahrenheit is preselected and the place field starts disabled.
        assertEquals(R.id.fahrenheitButton, units.getCheckedRadioButtonId());
        assertFalse(place.isEnabled());

        units.check(R.id.kelvinButton);
        locations.check(R.id.cityButton);
        // Choosing a city enables the place field; choosing current location disables it again, as
        // checked at the end.
        assertTrue(place.isEnabled());
        // Padding is trimmed on save: " Tokyo " is stored as "Tokyo".
        place.setText(" Tokyo ");
        settings.saveButtonClicked(null);

        // A valid save finishes with RESULT_OK, the code that MainActivityTest's settings helper
        // passes back to MainActivity.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(Constants.KELVIN, TestApp.preferences().getFromSharedPreferences(Constants.TEMP_UNIT));
        assertEquals("Tokyo", TestApp.preferences().getFromSharedPreferences(Constants.LOCATION_NAME));

        // A second activity reads the values back, showing they come from preferences and not from
        // the first activity's views.
        SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(R.id.kelvinButton, ((RadioGroup) reopened.findViewById(R.id.tempUnitRadioGroup)).getCheckedRadioButtonId());
        assertEquals(R.id.cityButton, ((RadioGroup) reopened.findViewById(R.id.locationRadioGroup)).getCheckedRadioButtonId());
        EditText reopenedPlace = reopened.findViewById(R.id.locationEditText);
        assertEquals("Tokyo", reopenedPlace.getText().toString());
        assertTrue(reopenedPlace.isEnabled());
        ((RadioGroup) reopened.findViewById(R.id.locationRadioGroup)).check(R.id.currentLocationButton);
        assertFalse(reopenedPlace.isEnabled());
    }

    @Test
    public void refusesABlankTypedPlaceAndCancelSavesNothing() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((RadioGroup) settings.findViewById(R.id.tempUnitRadioGroup)).check(R.id.celciusButton);
        ((RadioGroup) settings.findViewById(R.id.locationRadioGroup)).check(R.id.cityButton);
        ((EditText) settings.findViewById(R.id.locationEditText)).setText("   ");
        // A place of only spaces counts as blank: the error toast appears and the activity stays
        // open.
        settings.saveButtonClicked(null);

        assertEquals(settings.getString(R.string.enter_location_name_error), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        settings.cancelButtonClicked(null);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        // Cancel leaves the Celsius choice unsaved, and a key that was never saved reads back as
        // an empty string.
        assertEquals("", TestApp.preferences().getFromSharedPreferences(Constants.TEMP_UNIT));
    }
}
