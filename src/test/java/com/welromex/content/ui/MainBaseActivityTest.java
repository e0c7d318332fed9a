/*
 * Robolectric tests of the drawer's SYNC, RECONNECT and EXIT items, added to the menu before every
 * test. SYNC and RECONNECT each restart the app through the intro, and the tests check what
 * carries over. EXIT must ask first and finish the screen only on the positive button.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

/** The drawer's SYNC, RECONNECT and EXIT items. */
@RunWith(RobolectricTestRunner.class)
public class MainBaseActivityTest {

    /**
     * All three items are added before either test starts the app.
     */
    @Before
    public void setUp() {
        Screens.fresh();
        Screens.addMenuItem("SYNC", "Sync");
        Screens.addMenuItem("RECONNECT", "Reconnect");
        Screens.addMenuItem("EXIT", "Exit");
    }

    @Test
    public void syncReloadsTheServersConfigAndKeepsTheUser() {
        Screens.savedSignIn();
        Activity main = Screens.passIntro(Screens.start(null));
        // Added after the app has started, so only the reload started by SYNC can bring this item
        // into the drawer.
        Screens.addMenuItem("ABOUT", "Our story");

        // SYNC starts over at the intro, not at the main screen.
        Activity restarted = Screens.tapMenu(main, "SYNC");
        assertTrue(restarted instanceof IntroductionActivity);
        main = Screens.passIntro(restarted);
        assertTrue(main instanceof Main2Activity);
        String drawer = Screens.menuNames(main);
        assertTrue(drawer, drawer.contains("Our story"));
        assertEquals("Anna Tran", NailSpaApplication.getInstance().getCurrentUser().getFullName());
        // The time of the reloaded config is stored in preferences under last_config.
        assertEquals("2026-12-01 09:00:00", Screens.prefs().getString("last_config", ""));
    }

    @Test
    public void reconnectStartsAgainAndExitAsksFirst() {
        Activity main = Screens.passIntro(Screens.start(null));
        Activity restarted = Screens.passIntro(Screens.tapMenu(main, "RECONNECT"));
        assertTrue(restarted instanceof Main2Activity);
        // Preferences default to true here, so the check fails unless RECONNECT wrote false.
        assertFalse(Screens.prefs().getBoolean("is_sync_app", true));

        Screens.tapMenu(restarted, "EXIT");
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("confirm_exit_application"), Screens.dialogMessage());
        // The dialog alone does not close the screen.
        assertFalse(restarted.isFinishing());
        Screens.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(restarted.isFinishing());
    }
}
