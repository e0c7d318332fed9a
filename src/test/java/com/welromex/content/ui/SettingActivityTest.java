/*
 * Robolectric test of the settings screen, reached from the SETTING menu entry with a saved
 * sign-in. It checks that one tap on the notification switch turns push_notification off both in
 * the device's preferences and in the customer's record on the server.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.savedSignIn();
    }

    /** Turning push notifications off is kept on the device and sent to the server for the user. */
    @Test
    public void notificationsTurnedOffReachTheServer() {
        Activity screen = Screens.tapMenu(StartApp.launch(), "SETTING");
        assertTrue(screen instanceof SettingActivity);
        SwitchCompat notifications = screen.findViewById(R.id.notification_switch);
        // The switch starts checked, so the single click turns it off; follow then runs the
        // request the change sent.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        StartApp.follow(screen);
        // The preference default is true, so a missing key fails just like a key still set on; the
        // server's record for the customer must hold 0.
        assertEquals(false, Utils.getSharedPreferences(screen).getBoolean("push_notification", true));
        assertEquals(0, Screens.user(Screens.CUSTOMER).get("push_notification").getAsInt());
    }
}
