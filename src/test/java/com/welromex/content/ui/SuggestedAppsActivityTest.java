package com.welromex.content.ui;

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
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class SuggestedAppsActivityTest {

    @Before
    public void setUp() {
        Backend.stop();
        // a new process: no user or data of an earlier test
        com.welromex.nailsandspa.NailSpaApplication.getInstance().releaseInstance();
        StartApp.useLocalServer();
    }

    /** Job 62: the company's suggested apps. */
    @Test
    public void listsSuggestedApps() {
        ContentMenu.add("SUGGESTED", "Our apps");
        Activity apps = ContentMenu.choose(StartApp.launch(), "SUGGESTED");
        assertTrue(apps instanceof SuggestedAppsActivity);
        ListView list = apps.findViewById(R.id.suggested_apps_listView);
        assertEquals(2, list.getAdapter().getCount());
        String shown = StartApp.visibleText(list);
        assertTrue(shown, shown.contains("Rosa Rewards") && shown.contains("Book a table in two taps."));
    }
}
