package com.welromex.content.ui.mobilepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class POSActivityTest {
    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** A user whose start menu is POS lands on the POS, with the tabs of the server's POS entry. */
    @Test
    public void posUserStartsOnThePosTabs() {
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        Activity shown = StartApp.launch();
        assertTrue(shown.getClass().getName(), shown instanceof POSActivity);
        String tabs = StartApp.visibleText(shown.findViewById(R.id.smartTabLayout));
        assertEquals("Services\nClients\nCalendar\nReport\n", tabs);

        shown.findViewById(R.id.app_info_view).performClick();
        Activity main = StartApp.follow(shown);
        assertTrue(main instanceof Main2Activity);
        assertTrue(main.getIntent().getBooleanExtra("is_from_pos", false));
    }

    /** Without a POS entry in the server's menu the POS says its set-up is wrong and closes on OK. */
    @Test
    public void posWithoutTabsCloses() {
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        Activity shown = StartApp.launch();
        assertTrue(shown instanceof POSActivity);
        Screens.tapDialog(Screens.OK);
        StartApp.follow(shown);
        assertTrue(shown.isFinishing());
    }
}
