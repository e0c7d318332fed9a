/*
 * Tests the FINDUS menu entry. After the screen opens and the main looper runs for a second, its
 * text must name both shops. After the Map button is pressed, the map's markers must carry exactly
 * those two titles.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.Marker;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The "Find us" drawer entry lists the shops, and its Map button shows them as markers. */
@RunWith(RobolectricTestRunner.class)
public class FindUsActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void findUsListsTheShopsAndMapsThem() {
        Activity shown = Screens.tapMenu(StartApp.launch(), "FINDUS");
        assertTrue(shown instanceof FindUsActivity);
        // the list comes half a second after the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Following after the one-second idle lets the delayed list appear before the text is
        // read.
        StartApp.follow(shown);
        String text = Screens.text(shown);
        assertTrue(text, text.contains("Rosa Nails - Le Loi") && text.contains("Rosa Nails - Thao Dien"));

        shown.findViewById(R.id.map_button).performClick();
        StartApp.follow(shown);
        Set<String> titles = new HashSet<>();
        // Titles are collected in a set, so marker order is not checked and duplicate titles would
        // collapse into one.
        for (Marker marker : MapContents.markers(MapContents.mapOf(shown.findViewById(R.id.map)))) {
            titles.add(marker.getTitle());
        }
        assertEquals(new HashSet<>(Arrays.asList("Rosa Nails - Le Loi", "Rosa Nails - Thao Dien")), titles);
    }
}
