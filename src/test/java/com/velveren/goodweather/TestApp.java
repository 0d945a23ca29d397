package com.velveren.goodweather;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velveren.goodweather.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import weatherserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and Launch share: the stand-in server behind the app's base-URL settings, settings
 * that start empty, a device with a location, and reading the screen.
 */
public final class TestApp {
    private static WeatherServer server;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server once a run, points both base URLs at it, and clears the settings. */
    public static void start() throws Exception {
        // One server serves every test in the JVM. Each start re-points both properties, undoing
        // any override a test made.
        if (server == null) {
            server = new WeatherServer();
        }
        System.setProperty("BASE_URL", server.url());
        System.setProperty("BASE_LOCATION_URL", server.url());
        // PreferenceUtils keeps the first SharedPreferences it opens, so each test opens its own.
        Field sharedPreferences = PreferenceUtils.class.getDeclaredField("sharedPreferences");
        sharedPreferences.setAccessible(true);
        // This clears the static field, so the next getInstance opens this test's fresh
        // SharedPreferences.
        sharedPreferences.set(null, null);
    }

    public static PreferenceUtils preferences() {
        return PreferenceUtils.getInstance(context());
    }

    /** Grants the location permissions and makes the coordinates the device's last known location. */
    public static void deviceAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The current time makes this fix newer than any earlier one, and the location stub
        // returns the newest fix.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds, as the server's replies come in. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds in all, not ten seconds per condition check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not change in time");
            }
            // The sleep gives the server threads time to reply. idle then runs the callbacks
            // posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String text(View root, int id) {
        // This throws ClassCastException if the view is not a TextView, and NullPointerException
        // if the id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the forecast list out and reads each row: day, high, low, type. */
    public static List<String> rows(RecyclerView list) {
        // RecyclerView creates its rows only when measured and laid out. 1000×5000 px must be tall
        // enough for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        // Only children that were laid out are read. Rows past the 5000 px height would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.weatherItemDayTextView) + " " + text(row, R.id.weatherHighTempTextView) + " "
                    + text(row, R.id.weatherLowTempTextView) + " " + text(row, R.id.weatherTypeItemTextView));
        }
        return rows;
    }
}
