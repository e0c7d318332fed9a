package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.welromex.content.db.DBHelper;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen, and the refresh of the app's data that each main screen does for the next start. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void mainScreenShowsTheCompanyTabsMenuAndUser() {
        Screens.savedSignIn();
        Activity main = Screens.passIntro(Screens.start(null));
        assertTrue(main instanceof Main2Activity);
        String tabs = StartApp.visibleText(main.findViewById(R.id.smartTabLayout));
        assertEquals("Home\nFind us\nServices\n", tabs);
        assertEquals("Offers of the month\nFind us\nAbout us\nContact\nSettings\n", Screens.menuNames(main));
        assertEquals("Anna Tran", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
    }

    @Test
    public void serverChangesReachTheNextStart() {
        Screens.passIntro(Screens.start(null));
        Screens.passIntro(Screens.start(null));
        Screens.addMenuItem("CONTACT", "Write to us");
        JsonArray slides = Screens.app().getAsJsonObject("introductions").getAsJsonArray("slides");
        slides.remove(1);

        Activity main = Screens.passIntro(Screens.start(null));
        assertFalse(Screens.menuNames(main).contains("Write to us"));
        assertEquals(1, new DBHelper(RuntimeEnvironment.getApplication()).getAllIntroductions(true).size());

        main = Screens.passIntro(Screens.start(null));
        assertTrue(Screens.menuNames(main).contains("Write to us"));
    }
}
