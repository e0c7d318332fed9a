/*
 * Robolectric tests of the farming-diary menu, reached through the LANDREGISTERED item added in
 * setup. One test checks that it lists the two registered lands with their names and a recorded
 * step. The other checks that after a failed load, confirming the error dialog asks for the list
 * again.
 */
package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LandRegisteredActivityTest {

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("LANDREGISTERED", "My farming diary");
        Screens.savedSignIn();
    }

    /** The diary menu lists the lands whose registration was approved, each with its recorded steps. */
    @Test
    public void menuListsTheRegisteredLands() {
        Activity screen = Screens.tapMenu(StartApp.launch(), "LANDREGISTERED");
        RecyclerView lands = screen.findViewById(R.id.land_recyclerView);
        // The list is measured and laid out by hand, 480 wide and up to 4000 high, so its rows are
        // built and their text can be read.
        lands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lands.layout(0, 0, 480, 4000);
        assertEquals(2, lands.getAdapter().getItemCount());
        String shown = StartApp.visibleText(lands);
        assertTrue(shown, shown.contains("Valley garden") && shown.contains("Greenhouse 5") && shown.contains("Soil preparation"));
    }

    /** The lands can't be loaded (the server is out of reach): retry asks for the list again. */
    @Test
    public void retryAfterAFailedLoadAsksForTheListAgain() {
        Activity main = StartApp.launch();
        // The backend is stopped after the app has launched, so it is the diary's request that
        // fails.
        Backend.stop();
        Activity screen = Screens.tapMenu(main, "LANDREGISTERED");
        Dialog failed = Screens.dialog();
        Screens.tapDialog(Screens.OK);
        StartApp.follow(screen);
        // After the retry a different dialog instance shows, which means the list was requested
        // again rather than the first dialog staying open.
        assertNotSame(failed, Screens.dialog());
        assertTrue(Screens.dialogMessage(), Screens.dialogMessage().contains("My farming diary"));
    }
}
