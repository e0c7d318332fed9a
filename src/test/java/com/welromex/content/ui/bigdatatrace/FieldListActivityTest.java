/*
 * Robolectric test of drawing a land's boundary, run through the lands menu. The test opens the
 * drawing screen for the first land and feeds it three simulated GPS fixes, tapping the add-point
 * button after each one, then saves and confirms the dialog. It checks the last drawing record in
 * the stubbed trace backend, then opens the field list from the lands screen's menu and checks the
 * row count and a known name. Order matters inside the loop: each fix is delivered and the looper
 * drained before its point is added.
 */
package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class FieldListActivityTest {

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("FIELD", "My lands");
        Screens.savedSignIn();
        // Granted before any screen starts, so the drawing screen can receive location updates
        // without a runtime permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A land's field is drawn point by point where the farmer walks, stored, and listed with the fields. */
    @Test
    public void drawnFieldIsStoredAndListed() {
        LandListActivity lands = (LandListActivity) Screens.tapMenu(StartApp.launch(), "FIELD");
        lands.measureLand(0);
        UpdateFieldActivity draw = (UpdateFieldActivity) StartApp.follow(lands);
        LocationManager gps = (LocationManager) draw.getSystemService(Context.LOCATION_SERVICE);
        // Three corners as latitude, longitude; the second, 11.912, is what the check on coords
        // index 1 expects as lat.
        double[][] corners = {{11.91, 108.43}, {11.912, 108.431}, {11.909, 108.433}};
        for (double[] corner : corners) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(corner[0]);
            fix.setLongitude(corner[1]);
            // a fix at most every two seconds, as the screen asks the GPS for
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The fix is stamped after the clock has moved on three seconds, so each fix is newer
            // than the last.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            // Draining the looper lets the fix reach the screen before the add-point click that
            // follows.
            shadowOf(Looper.getMainLooper()).idle();
            draw.findViewById(R.id.add_point_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        draw.findViewById(R.id.update_button).performClick();
        StartApp.follow(draw);
        Screens.tapDialog(Screens.OK);
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());

        JsonArray drawings = TraceApi.records("trace", "drawings");
        // The last drawing stored is the one just saved; land_id 1 is expected for the land at
        // list position 0.
        JsonObject drawn = drawings.get(drawings.size() - 1).getAsJsonObject();
        assertEquals(1, drawn.get("land_id").getAsInt());
        assertEquals("11.912", drawn.getAsJsonArray("coords").get(1).getAsJsonObject().get("lat").getAsString());

        // Menu item index 2 of the lands screen is expected to open FieldListActivity, as the next
        // assertion checks.
        shadowOf(lands).clickMenuItem(2);
        Activity fields = StartApp.follow(lands);
        assertTrue(fields instanceof FieldListActivity);
        RecyclerView list = fields.findViewById(R.id.fields_recyclerView);
        // Five rows are expected in the field list once the drawing has been saved.
        assertEquals(5, list.getAdapter().getItemCount());
        String shown = Screens.text(fields);
        assertTrue(shown, shown.contains("North hill"));
    }
}
