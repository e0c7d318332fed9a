package com.welromex.content.ui.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;
import android.widget.TextView;

import com.welromex.content.ui.ContentMenu;

import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherForeCastActivityTest {

    @Before
    public void setUp() {
        Backend.stop();
        // a new process: no user or data of an earlier test
        com.welromex.nailsandspa.NailSpaApplication.getInstance().releaseInstance();
        StartApp.useLocalServer();
    }

    /** Job 59: the forecast screen under the entry's title; OpenWeatherMap can't be reached, so it says so. */
    @Test
    public void forecastWithoutTheWeatherServiceSaysSo() {
        ContentMenu.add("WEATHERFORECAST", "Weather");
        Activity weather = ContentMenu.choose(StartApp.launch(), "WEATHERFORECAST");
        assertTrue(weather instanceof WeatherForeCastActivity);
        assertEquals("Weather", ((TextView) weather.findViewById(R.id.title_textView)).getText().toString());
        assertEquals("Wind", ((TextView) weather.findViewById(R.id.wind_label)).getText().toString());
        assertEquals("Can not get weather data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((android.support.v7.widget.RecyclerView) weather.findViewById(R.id.forecast_recyclerView)).getAdapter().getItemCount());
    }
}
