/*
 * Robolectric tests of the main screen against the local WeatherServer. Before each test,
 * TestApp.start clears the settings and points both base URLs at that server. Each test then sets
 * up network state, saved settings, permissions or a device location, starts MainActivity, and
 * drives the main looper with waitUntil until the asynchronous replies reach the views. The tests
 * cover an offline start, lookups by device location and by saved place, permission requests and
 * their dialogs, a weather type with no icon, the round trip through SettingsActivity, and failed
 * requests reported by a toast.
 */
package com.velveren.goodweather.screen.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.velveren.goodweather.R;
import com.velveren.goodweather.TestApp;
import com.velveren.goodweather.model.Weather;
import com.velveren.goodweather.screen.settings.SettingsActivity;
import com.velveren.goodweather.utils.Constants;
import com.velveren.goodweather.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.velveren.goodweather.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both permissions in the order the app is expected to request them; comparing lists checks
     * that order as well.
     */
    private static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Runs before every test, so no saved setting or base-URL override carries over, such as the
     * closed-port URL set by the last test.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    private static String shown(MainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static List<String> rows(MainActivity activity) {
        return TestApp.rows((RecyclerView) activity.findViewById(R.id.recyclerView));
    }

    /**
     * Waits until the newest toast is the generic failure text; within one test the latest toast
     * persists, so the last test resets it before its second wait.
     */
    private static void waitForSomethingWentWrong() throws InterruptedException {
        String text = TestApp.context().getString(R.string.something_went_wrong);
        TestApp.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startsOfflineWithTheMessageAndStillLooksUpTheSavedPlace() throws Exception {
        // A null active network makes InternetUtils report offline.
        shadowOf((ConnectivityManager) TestApp.context().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The server is local, so the saved name can still be looked up while the device reports
        // no network.
        TestApp.preferences().saveToSharedPreferences(Constants.LOCATION_NAME, "paris");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The offline toast is already present right after setup, so it is checked without
        // waiting.
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        TestApp.waitUntil(() -> !shown(activity, R.id.currentTempTextView).isEmpty());
        // The screen shows the geocoder's spelling of the name: "paris" comes back as "Paris".
        assertEquals("Paris", shown(activity, R.id.placeTextView));
    }

    @Test
    public void showsTheForecastWhereTheDeviceIsInTheSavedUnit() throws Exception {
        // 51.5, -0.1 is nearest to London among the server's places, and that place names the
        // forecast city.
        TestApp.deviceAt(51.5, -0.1);
        TestApp.preferences().saveToSharedPreferences(Constants.TEMP_UNIT, Constants.CELCIUS);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestApp.waitUntil(() -> !shown(activity, R.id.currentTempTextView).isEmpty());

        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("London", shown(activity, R.id.placeTextView));
        // Whole Celsius degrees, possibly negative.
        assertTrue(shown(activity, R.id.currentTempTextView).matches("-?\\d+°C"));
        assertEquals(DateUtils.getCurrentDate(), shown(activity, R.id.dateTextView));
        String type = shown(activity, R.id.weatherTypeTextView);
        // Server descriptions are an intensity plus the type in lower case, e.g. "light rain" for
        // Rain.
        assertTrue(shown(activity, R.id.weatherDescriptionTextView).endsWith(type.toLowerCase()));
        // The icon must be the drawable named after the type plus _3x, e.g. rain_3x for Rain.
        assertEquals(activity.getResources().getIdentifier(type.toLowerCase() + "_3x", "drawable",
                activity.getPackageName()),
                shadowOf(((ImageView) activity.findViewById(R.id.weatherImage)).getDrawable()).getCreatedFromResId());

        List<String> rows = rows(activity);
        assertEquals(9, rows.size());
        // Whole UTC days plus one day plus twelve hours give tomorrow at noon UTC, the dt the
        // server gives that day. For example, at 129600000 ms (1.5 days): 86400000 + 86400000 +
        // 43200000 = 216000000, which is noon of day 2.
        long tomorrow = System.currentTimeMillis() / 86400000 * 86400000 + 86400000 + 12 * 3600000;
        // Row format from TestApp.rows is weekday, high, low and capitalised type; the row itself
        // is passed as the failure message.
        assertTrue(rows.get(0), rows.get(0).matches(new SimpleDateFormat("EEEE").format(new Date(tomorrow))
                + " -?\\d+°C -?\\d+°C [A-Z][a-z]+"));

        // Revoked in the system settings, which restarts the app: it asks again instead of reading.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION_PERMISSIONS);
        // A new activity after the denial must save the permission flag as false and request both
        // permissions again, rather than read the location.
        MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
        assertFalse(TestApp.preferences().getBooleanFromSharedPreferences(Constants.LOCATION_PERMISSION));
        assertEquals(Arrays.asList(LOCATION_PERMISSIONS),
                Arrays.asList(shadowOf(restarted).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void showsAWeatherTypeThatHasNoIconWithoutOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Hail is not among the server's types, so a hand-built reply is needed for a type with no
        // drawable; Gson reads the single-quoted JSON because fromJson parses leniently.
        String day = "{'dt':0,'temp':{'min':280,'max':290,'day':285},'weather':[{'main':'Hail','description':'hail'}]}";
        // Two identical days: rows(activity).get(0) below relies on the list holding at least one
        // row.
        activity.updateWeatherData(new Gson().fromJson("{'city':{'name':'Oslo'},'list':[" + day + "," + day + "]}",
                Weather.class));

        assertEquals("Hail", shown(activity, R.id.weatherTypeTextView));
        // A type with no drawable leaves the image empty rather than showing a placeholder.
        assertNull(((ImageView) activity.findViewById(R.id.weatherImage)).getDrawable());
        assertTrue(rows(activity).get(0).endsWith(" Hail"));
    }

    @Test
    public void asksForLocationAndOffersToAskAgainOrCloseWhenDenied() throws Exception {
        // With no permission granted, setup alone requests both location permissions.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Arrays.asList(LOCATION_PERMISSIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // A cancelled request answers with empty arrays: nothing is granted.
        activity.onRequestPermissionsResult(1002, new String[0], new int[0]);
        assertFalse(TestApp.preferences().getBooleanFromSharedPreferences(Constants.LOCATION_PERMISSION));

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A denial under request code 1002 shows a dialog whose positive button asks again.
        activity.onRequestPermissionsResult(1002, LOCATION_PERMISSIONS, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.request_permission),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Kept so the test can show that the click issues a new request object rather than leaving
        // the old one.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal posted by the click run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());

        // The location is set before the grant so the granted path finds one; 35.7, 139.7 is
        // nearest to Tokyo.
        TestApp.deviceAt(35.7, 139.7);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(1002, LOCATION_PERMISSIONS, granted);
        TestApp.waitUntil(() -> !shown(activity, R.id.currentTempTextView).isEmpty());
        assertEquals("Tokyo", shown(activity, R.id.placeTextView));

        // A later denial shows the dialog again; its negative button closes the app by finishing
        // the activity.
        activity.onRequestPermissionsResult(1002, LOCATION_PERMISSIONS, denied);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.close_app),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void geocodesASavedPlaceShowsAndSavesItsNameAndItsForecast() throws Exception {
        // Lower-case input: the geocoder matches any case and answers with its own capitalised
        // name, which is expected to be saved back.
        TestApp.preferences().saveToSharedPreferences(Constants.LOCATION_NAME, "cape town");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestApp.waitUntil(() -> !shown(activity, R.id.currentTempTextView).isEmpty());

        assertEquals("Cape Town", shown(activity, R.id.placeTextView));
        assertEquals("Cape Town", TestApp.preferences().getFromSharedPreferences(Constants.LOCATION_NAME));
        // Nothing was saved for the unit, so Fahrenheit is expected as the default.
        assertTrue(shown(activity, R.id.currentTempTextView).matches("-?\\d+°F"));
        assertEquals(9, rows(activity).size());
    }

    @Test
    public void reloadsAfterSettingsAreSavedInTheirUnit() throws Exception {
        TestApp.deviceAt(51.5, -0.1);
        // Keeping the controller lets the helper pause, stop, restart and resume this same
        // activity around the trip to settings.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        TestApp.waitUntil(() -> shown(activity, R.id.placeTextView).equals("London"));

        // A named place in Kelvin.
        settings(activity, main, R.id.kelvinButton, R.id.cityButton, "Tokyo");
        // Both the name and the unit must change; waiting on only one could pass while the old
        // screen is still shown.
        TestApp.waitUntil(() -> shown(activity, R.id.placeTextView).equals("Tokyo") && shown(activity, R.id.currentTempTextView).endsWith("°K"));
        // Rows can update after the header, so they get their own wait; Kelvin values here have no
        // minus sign.
        TestApp.waitUntil(() -> rows(activity).get(0).matches(".* \\d+°K \\d+°K .*"));
        // Choosing a city is expected to clear the current-location setting.
        assertFalse(TestApp.preferences().getCurrentLocationSetting(Constants.IS_CURRENT_LOCATION));

        // Back to the device's location, in Celcius.
        settings(activity, main, R.id.celciusButton, R.id.currentLocationButton, "");
        // An empty place with current location chosen falls back to the device location, which is
        // still London.
        TestApp.waitUntil(() -> shown(activity, R.id.placeTextView).equals("London") && shown(activity, R.id.currentTempTextView).endsWith("°C"));
        assertTrue(TestApp.preferences().getCurrentLocationSetting(Constants.IS_CURRENT_LOCATION));
    }

    /** Opens settings from the main screen, saves the choices there and returns, as the system does. */
    private static void settings(MainActivity activity, ActivityController<MainActivity> main,
                                 int unit, int location, String place) {
        // The handler is called directly, so null stands in for the clicked view.
        activity.settingsButtonClicked(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is paused and stopped before SettingsActivity starts. Afterwards it is
        // restarted, given the result and resumed, in that order.
        main.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((RadioGroup) settings.findViewById(R.id.tempUnitRadioGroup)).check(unit);
        ((RadioGroup) settings.findViewById(R.id.locationRadioGroup)).check(location);
        ((EditText) settings.findViewById(R.id.locationEditText)).setText(place);
        settings.saveButtonClicked(null);
        assertEquals(SettingsActivity.RESULT_OK, shadowOf(settings).getResultCode());
        main.restart();
        // The result arrives between restart and resume, as Android delivers onActivityResult
        // before onResume; passing the started intent lets the shadow match its request code.
        shadowOf(activity).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        main.resume();
    }

    @Test
    public void tellsTheUserWhenARequestFailsOrAPlaceIsUnknown() throws Exception {
        // Atlantis is not a listed place, so the geocoder returns empty results and the app is
        // expected to show the generic failure toast.
        TestApp.preferences().saveToSharedPreferences(Constants.LOCATION_NAME, "Atlantis");
        Robolectric.setupActivity(MainActivity.class);
        waitForSomethingWentWrong();

        // Clears the first toast so that the second wait cannot pass on it.
        ShadowToast.reset();
        int closedPort;
        // Binding port 0 and closing the socket gives a port that was just free and now has no
        // listener, so the geocoder request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the geocoder is redirected; LOCAPI reads this property each time weatherAPI() is
        // called.
        System.setProperty("BASE_LOCATION_URL", "http://127.0.0.1:" + closedPort + "/");
        TestApp.preferences().saveToSharedPreferences(Constants.LOCATION_NAME, "Paris");
        Robolectric.setupActivity(MainActivity.class);
        waitForSomethingWentWrong();
    }
}
