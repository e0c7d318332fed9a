/*
 * Robolectric tests of the salon map. The navigator test reads markers and polygons off the map
 * fragment through MapContents, checking the two shops by title and one served area. The second
 * switches the shops tab to the map and back to the list while holding the stub backend's store,
 * then expects the list to still show a shop.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.Marker;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import stub.backend.Backend;

/** The navigator drawer entry shows the shops as markers and the served areas on the map. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void navigatorShowsShopsAndAreas() {
        Screens.addMenuItem("NAVIGATOR", "Our salons");
        Activity shown = Screens.tapMenu(StartApp.launch(), "NAVIGATOR");

        assertTrue(shown instanceof NavigatorActivity);
        // The map is taken from the map fragment through the test helper MapContents.
        GoogleMap map = MapContents.mapOf(((NavigatorActivity) shown).getSupportFragmentManager().findFragmentById(R.id.map));
        // Titles go into a set, so the check ignores marker order.
        Set<String> titles = new HashSet<>();
        for (Marker marker : MapContents.markers(map)) {
            titles.add(marker.getTitle());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Rosa Nails - Le Loi", "Rosa Nails - Thao Dien")), titles);
        assertEquals(1, MapContents.polygons(map).size());
        // A single served area drawn as a polygon of four points.
        assertEquals(4, MapContents.polygons(map).get(0).getPoints().size());
    }

    /** The shops tab's map, left for the list before the served areas come back. */
    @Test
    public void leavingTheMapBeforeTheAreasCome() {
        Activity main = StartApp.launch();
        // Both taps run inside a block synchronized on the stub store, so any backend work that
        // locks the same object waits until the list is shown.
        synchronized (Backend.start().store()) {
            Screens.tap(main, R.id.map_button);
            Screens.tap(main, R.id.list_button);
        }
        StartApp.follow(main);
        assertTrue(Screens.text(main).contains("Rosa Nails - Le Loi"));
    }
}
