/*
 * Drives the customer's CRM conversation screens against the test backend. The list shows one
 * conversation. Opening it through the row's translated view action marks it read in the stored
 * reservations. Sending from the thread adds a reply to the stored record and to the message list.
 * Setup must run fresh, menus and sign-in in that order before any screen is launched.
 */
package com.welromex.content.ui.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListCRMActivityTest {
    @Before
    public void setUp() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn();
    }

    /** The customer sees their own conversation, opens it (marked read), reads the reply and answers. */
    @Test
    public void customerAnswersInTheirConversation() {
        ListCRMActivity list = (ListCRMActivity) Screens.tapMenu(StartApp.launch(), "CRM");
        ListView rows = list.findViewById(R.id.reservation_listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(StartApp.visibleText(rows).contains("Do you sell gift cards for the spa?"));

        // The row is clicked before its view action is tapped. The action's label is fetched
        // translated, so the lookup matches the language the app shows.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        CRMActivity thread = (CRMActivity) Screens.clickText(list, rows.getChildAt(0),
                NailSpaApplication.getInstance().getStringTranslated("view"));
        // Entry 1 of the stored reservations is the listed conversation. This same object is read
        // again after sending, so its replies show what the server kept.
        JsonObject stored = Screens.stored("reservations").get(1).getAsJsonObject();
        assertEquals(1, stored.get("is_read").getAsInt());
        RecyclerView messages = thread.findViewById(R.id.message_recyclerView);
        assertEquals(2, messages.getAdapter().getItemCount());

        ((EditText) thread.findViewById(R.id.text_message_editText)).setText("Great, I will buy one on Friday.");
        thread.findViewById(R.id.send_message_imageView).performClick();
        StartApp.follow(thread);
        assertEquals("Great, I will buy one on Friday.", stored.getAsJsonArray("replies").get(1).getAsJsonObject().get("message").getAsString());
        assertEquals(3, messages.getAdapter().getItemCount());
    }
}
