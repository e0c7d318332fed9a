/*
 * Robolectric test of the suggested apps screen, reached from a SUGGESTED menu entry added before
 * launch. It checks the number of rows and the text the rows show.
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

import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class SuggestedAppsActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** The company's suggested apps. */
    @Test
    public void listsSuggestedApps() {
        // The entry is added before StartApp.launch, so the launched menu already holds it when
        // tapMenu looks for SUGGESTED.
        Screens.addMenuItem("SUGGESTED", "Our apps");
        Activity apps = Screens.tapMenu(StartApp.launch(), "SUGGESTED");
        assertTrue(apps instanceof SuggestedAppsActivity);
        ListView list = apps.findViewById(R.id.suggested_apps_listView);
        assertEquals(2, list.getAdapter().getCount());
        // visibleText gathers the list's shown text into one string, so a name and a description
        // are checked together, and the string is the assertion's message on failure.
        String shown = StartApp.visibleText(list);
        assertTrue(shown, shown.contains("Rosa Rewards") && shown.contains("Book a table in two taps."));
    }
}
