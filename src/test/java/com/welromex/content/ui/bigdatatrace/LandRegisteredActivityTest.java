package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        lands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lands.layout(0, 0, 480, 4000);
        assertEquals(2, lands.getAdapter().getItemCount());
        String shown = StartApp.visibleText(lands);
        assertTrue(shown, shown.contains("Valley garden") && shown.contains("Greenhouse 5") && shown.contains("Soil preparation"));
    }
}
