/*
 * Robolectric tests of the GPS tracker screen opened from the drawer's GPSTRACKER item. A
 * signed-in run saves the stubbed device position through the options menu and a confirm dialog,
 * then reads the stored record back from the app's content. It then picks a time range through the
 * choose helper, which drives the activity's date and time callbacks directly and drains the main
 * looper after each pick. A guest run checks that the menu tap stays on the main screen and a
 * dialog opens instead.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import java.util.Calendar;

import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerActivityTest {

    /**
     * Runs before every test, so each one starts from Screens.fresh() and not from what the test
     * before it left.
     */
    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** A signed-in user posts the device's position; the day's track then replays from the server. */
    @Test
    public void postedPositionReplays() {
        Screens.savedSignIn();
        Screens.addMenuItem("GPSTRACKER", "My route");
        Activity main = StartApp.launch();
        Screens.deviceAt(10.7741, 106.7012);
        GPSTrackerActivity tracker = (GPSTrackerActivity) Screens.tapMenu(main, "GPSTRACKER");

        shadowOf(tracker).clickMenuItem(R.id.action_save_my_pos);
        Screens.tapDialog(Screens.OK);
        // Lets the save complete before the stored track is read back.
        StartApp.follow(tracker);
        JsonObject stored = Screens.app().getAsJsonObject("content").getAsJsonArray("gps_tracks").get(0).getAsJsonObject();
        assertEquals(1, stored.get("user_id").getAsInt());
        assertEquals(10.7741, stored.get("latitude").getAsDouble(), 1e-6);

        // The range runs from one hour before now to one hour after, so the position saved a
        // moment ago falls inside it.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.HOUR_OF_DAY, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.HOUR_OF_DAY, 1);
        choose(tracker, true, from);
        // With only the start chosen, the start button stays hidden; it shows again once the end
        // is chosen and the replay has loaded.
        assertEquals(View.GONE, tracker.findViewById(R.id.start_fab).getVisibility());
        choose(tracker, false, to);
        StartApp.follow(tracker);
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.start_fab).getVisibility());
    }

    /** A guest is asked to sign in instead. */
    @Test
    public void guestIsAskedToSignIn() {
        Screens.addMenuItem("GPSTRACKER", "My route");
        Activity main = StartApp.launch();
        assertEquals(main, Screens.tapMenu(main, "GPSTRACKER"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks a day and a time in the tracker's range pickers, as the user does. */
    private static void choose(GPSTrackerActivity tracker, boolean isFrom, Calendar time) {
        // isFrom picks which end of the range the following date and time callbacks fill.
        if (isFrom) {
            tracker.selectFromTime();
        } else {
            tracker.selectToTime();
        }
        // Calendar.MONTH is zero-based and is passed on unchanged, as a date picker would report
        // it; the picker view is null because the callbacks are fed directly.
        tracker.onDateSet(null, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        tracker.onTimeSet(null, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0);
        // Runs whatever the callbacks posted to the main looper before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
