package com.welromex.content.ui.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationActivityTest {
    @Before
    public void setUp() {
        Screens.fresh();
        Screens.addSalonMenus();
    }

    /** A customer's phone as the app registers it, with notifications on (1) or off (0). */
    private static void registerDevice(String token, int notification) {
        JsonObject registration = new JsonObject();
        registration.addProperty("app_id", "NAILS_APP");
        registration.addProperty("token", token);
        registration.addProperty("customer_id", Backend.start().store().newCustomerId());
        registration.addProperty("user_id", 1);
        registration.addProperty("notification", notification);
        Backend.start().store().addRegistration(registration);
    }

    /** The admin sees the broadcast history, sends one to every device, and it is stored and listed. */
    @Test
    public void adminBroadcastsToAllCustomers() {
        registerDevice("token-anna", 1);
        registerDevice("token-muted", 0);
        Screens.savedSignIn(Screens.ADMIN, Screens.ADMIN_PASSWORD);
        PushNotificationActivity push = (PushNotificationActivity) Screens.tapMenu(StartApp.launch(), "PUSHNOTIFICATION");
        ListView history = push.findViewById(R.id.history_listView);
        assertEquals(2, history.getAdapter().getCount());
        assertTrue(StartApp.visibleText(history).startsWith("Winter gel manicure -20% all December"));

        ((EditText) push.findViewById(R.id.content_editText)).setText("Free nail art on Christmas Eve");
        push.findViewById(R.id.send_button).performClick();
        StartApp.follow(push);
        // anna's phone and the admin's own, registered at the start; not the muted one
        assertEquals("Sent to 2 devices", Screens.dialogMessage());
        JsonObject stored = Screens.stored("notifications").get(2).getAsJsonObject();
        assertEquals("Free nail art on Christmas Eve", stored.get("message").getAsString());
        assertEquals(3, history.getAdapter().getCount());
    }

    /** The broadcast entry is for admins only: a customer gets the not-admin message, no screen. */
    @Test
    public void customerCannotBroadcast() {
        Screens.savedSignIn();
        Activity main = StartApp.launch();
        assertEquals(main, Screens.tapMenu(main, "PUSHNOTIFICATION"));
        assertEquals(2, Screens.stored("notifications").size());
    }
}
