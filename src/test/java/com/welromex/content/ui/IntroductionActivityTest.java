/*
 * Robolectric tests of the intro slides, shown first on a fresh start and again from the drawer's
 * REINTRODUCTION item. Both tests count the slides through the AppIntro view pager, then leave the
 * intro with next or done and follow to Main2Activity.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

/** The intro slides: after a first start, and again from the drawer's REINTRODUCTION. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /**
     * The pager is looked up by the AppIntro library's own view id, because that library's layout
     * hosts the slides.
     */
    private static ViewPager pager(Activity intro) {
        return intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
    }

    @Test
    public void firstStartShowsTheServersSlidesThenMain() {
        Activity intro = Screens.start(null);
        assertTrue(intro instanceof IntroductionActivity);
        // Two slides, matching the two the server sends, each checked below by its text.
        assertEquals(2, pager(intro).getAdapter().getCount());
        String shown = Screens.text(intro);
        assertTrue(shown, shown.contains("Welcome to Rosa Nails & Spa"));
        assertTrue(shown, shown.contains("Beautiful hands, happy you"));

        ((IntroductionActivity) intro).onNextPressed();
        // A single next press is expected to lead on to Main2Activity.
        assertTrue(StartApp.follow(intro) instanceof Main2Activity);
    }

    @Test
    public void drawerShowsTheSlidesAgain() {
        Screens.addMenuItem("REINTRODUCTION", "Introduction");
        // passIntro gets past the first-start intro, so the drawer tap below opens it a second
        // time.
        Activity main = Screens.passIntro(Screens.start(null));
        Activity intro = Screens.tapMenu(main, "REINTRODUCTION");
        assertTrue(intro instanceof IntroductionActivity);
        assertEquals(2, pager(intro).getAdapter().getCount());
        ((IntroductionActivity) intro).onDonePressed();
        assertTrue(StartApp.follow(intro) instanceof Main2Activity);
    }
}
