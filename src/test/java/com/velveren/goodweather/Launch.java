/*
 * Launches the app by hand with one of two inputs: a saved place name or a device location. It
 * then runs the main looper until either data or a toast appears, and prints the screen's fields
 * and forecast rows.
 */
package com.velveren.goodweather;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velveren.goodweather.screen.main.MainActivity;
import com.velveren.goodweather.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MainActivity under Robolectric, its host here, against the stand-in server,
 * and prints what the main screen shows. Run on demand only (see README):
 * -Dplace=NAME saves NAME as the chosen location; -Dlat=.. -Dlon=.. makes them the device's.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        TestApp.start();
        String place = System.getProperty("place");
        // place wins when both are given; without it, lat and lon must both be set, because
        // Double.parseDouble throws on null.
        if (place != null) {
            TestApp.preferences().saveToSharedPreferences(Constants.LOCATION_NAME, place);
        } else {
            TestApp.deviceAt(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon")));
        }
        // setupActivity runs create, start and resume before the wait begins.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        // Stops on either outcome: a temperature means data arrived, and a toast covers failures
        // such as an unknown place; otherwise waitUntil fails after ten seconds.
        TestApp.waitUntil(() -> !TestApp.text(screen, R.id.currentTempTextView).isEmpty()
                || ShadowToast.getTextOfLatestToast() != null);

        System.out.println("Place:       " + TestApp.text(screen, R.id.placeTextView));
        System.out.println("Date:        " + TestApp.text(screen, R.id.dateTextView));
        System.out.println("Temperature: " + TestApp.text(screen, R.id.currentTempTextView));
        System.out.println("Weather:     " + TestApp.text(screen, R.id.weatherTypeTextView)
                + ", " + TestApp.text(screen, R.id.weatherDescriptionTextView));
        // rows first lays the list out at a fixed size, because an off-screen RecyclerView has no
        // child views to read.
        for (String row : TestApp.rows((RecyclerView) activity.findViewById(R.id.recyclerView))) {
            System.out.println("  " + row);
        }
        // A message line is printed only when some toast was shown during the run.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Message:     " + ShadowToast.getTextOfLatestToast());
        }
    }
}
