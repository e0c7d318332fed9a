/*
 * Tests the EVENTS screen for a customer and for an admin. The customer sees one event and no
 * create button. Setting is_admin on the same saved user shows two events and lets that user fill
 * the create form, which the backend trace must store as a third event with area 1 and manager 1.
 * The create screen's OK result is then handed back to the list, which must show three events.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.content.object.EventList;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    /**
     * Runs before each test: it resets the app, adds the EVENTS menu entry and saves a sign-in;
     * nothing else is started here.
     */
    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("EVENTS", "Events");
        Screens.savedSignIn();
    }

    private static ListView events(Activity screen) {
        return screen.findViewById(R.id.events_listView);
    }

    /** A customer sees only the events they manage or take part in, and creates none. */
    @Test
    public void customerSeesOnlyTheirEvents() {
        Activity screen = Screens.tapMenu(StartApp.launch(), "EVENTS");
        assertEquals(1, events(screen).getAdapter().getCount());
        assertEquals("Christmas nail art workshop", ((EventList.Event) events(screen).getAdapter().getItem(0)).name);
        assertEquals(View.GONE, screen.findViewById(R.id.create_button).getVisibility());
    }

    /** An admin sees all the app's events and creates one, which is listed with the admin as its manager. */
    @Test
    public void adminCreatesAnEvent() {
        // is_admin is set on the customer's record before launch, so the signed-in user counts as
        // an admin for this test.
        Screens.user(Screens.CUSTOMER).addProperty("is_admin", 1);
        Activity screen = Screens.tapMenu(StartApp.launch(), "EVENTS");
        assertEquals(2, events(screen).getAdapter().getCount());

        screen.findViewById(R.id.create_button).performClick();
        Activity create = StartApp.follow(screen);
        ((EditText) create.findViewById(R.id.name_editText)).setText("Spring pedicure day");
        ((EditText) create.findViewById(R.id.description_editText)).setText("Free foot massage for members");
        ((EditText) create.findViewById(R.id.place_editText)).setText("Rosa Nails - Le Loi");
        create.findViewById(R.id.create_button).performClick();
        StartApp.follow(create);
        // The dialog shown after creating is closed with its negative button, after which the
        // create screen must have set RESULT_OK.
        Screens.tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // TraceApi.records gives the stored events; index 2 is the new one, after the two events
        // listed earlier.
        JsonArray stored = TraceApi.records("events", "events");
        JsonObject event = stored.get(2).getAsJsonObject();
        assertEquals("Spring pedicure day", event.get("name").getAsString());
        // Area 1 and the first manager id, 1, are not typed into the form, so they must come from
        // the app and the signed-in admin.
        assertEquals(1, event.get("area_id").getAsInt());
        assertEquals(1, event.getAsJsonArray("managers").get(0).getAsInt());

        // The list started the create screen for a result; its intent is fed back with RESULT_OK,
        // after which the list must hold three events.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        StartApp.follow(screen);
        assertEquals(3, events(screen).getAdapter().getCount());
    }
}
