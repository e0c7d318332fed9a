/*
 * Checks the weather forecast screen reached through a menu entry added for the test. The device
 * position set before launch decides which observations the weather service answers with. The
 * screen then shows the title, place, description, temperature and three forecast rows, or a toast
 * and no rows when no observation is near.
 */
package com.welromex.content.ui.weatherforecast;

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

import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherForeCastActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** The forecast screen under the entry's title shows the observations nearest to the device. */
    @Test
    public void forecastOfTheNearestObservations() {
        // Position and menu entry are both set before launch, so the app starts with them.
        Screens.deviceAt(10.803, 106.733);
        Screens.addMenuItem("WEATHERFORECAST", "Weather");
        Activity weather = Screens.tapMenu(StartApp.launch(), "WEATHERFORECAST");
        assertTrue(weather instanceof WeatherForeCastActivity);
        assertEquals("Weather", ((TextView) weather.findViewById(R.id.title_textView)).getText().toString());
        assertEquals("Ho Chi Minh City, VN", ((TextView) weather.findViewById(R.id.location_name_textView)).getText().toString());
        assertEquals("scattered clouds", ((TextView) weather.findViewById(R.id.weather_name_textView)).getText().toString());
        // Only the leading digits are checked, leaving the unit and any decimals free.
        assertTrue(((TextView) weather.findViewById(R.id.temp_textView)).getText().toString().startsWith("31"));
        assertEquals(3, ((android.support.v7.widget.RecyclerView) weather.findViewById(R.id.forecast_recyclerView)).getAdapter().getItemCount());
    }

    /** Far from every observation the weather service answers "city not found", and the screen says so. */
    @Test
    public void farFromEveryObservationTheScreenSaysSo() {
        // A position far from every observation; the service's not-found answer becomes the toast.
        Screens.deviceAt(48.857, 2.352);
        Screens.addMenuItem("WEATHERFORECAST", "Weather");
        Activity weather = Screens.tapMenu(StartApp.launch(), "WEATHERFORECAST");
        assertEquals("Can not get weather data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((android.support.v7.widget.RecyclerView) weather.findViewById(R.id.forecast_recyclerView)).getAdapter().getItemCount());
    }
}
