/*
 * Robolectric test of the news feed from the drawer's NEWS item, checking the list's total entries
 * and their order by text.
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
public class NewActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** The news feed from the app's server, newest first, the next page loading as the list's end shows. */
    @Test
    public void newsFeedLoadsEveryPage() {
        Screens.addMenuItem("NEWS", "News");
        Activity news = Screens.tapMenu(StartApp.launch(), "NEWS");
        assertTrue(news instanceof NewActivity);
        ListView list = news.findViewById(R.id.new_feeds_listView);
        // Three entries in all once every page has loaded.
        assertEquals(3, list.getAdapter().getCount());
        String shown = StartApp.visibleText(list);
        // The Saturday item must come before the 20% offer, newest first.
        assertTrue(shown, shown.indexOf("every Saturday") < shown.indexOf("20% off") && shown.contains("now open on Sundays"));
    }
}
