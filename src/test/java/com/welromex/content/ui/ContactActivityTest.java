/*
 * Tests the contact form reached from the CONTACT menu entry. fill types the four fields, presses
 * send and follows the screen. messages reads contact_messages from the app's stored content.
 * confirm taps OK and lets the main looper run for two seconds. A sent message must be stored
 * field by field, with the message field emptied and send enabled after confirming. A bad e-mail
 * must be refused with send still enabled; a blank message must be refused by the server, with
 * send disabled until the dialog is confirmed.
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

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    private static JsonArray messages() {
        JsonObject content = Screens.app().getAsJsonObject("content");
        // Before anything has been sent, the content may have no contact_messages key. An empty
        // array is returned then, so size checks read 0.
        return content.has("contact_messages") ? content.getAsJsonArray("contact_messages") : new JsonArray();
    }

    private static void fill(Activity contact, String name, String email, String phone, String message) {
        ((EditText) contact.findViewById(R.id.contact_activity_name_textView)).setText(name);
        ((EditText) contact.findViewById(R.id.contact_activity_email_textView)).setText(email);
        ((EditText) contact.findViewById(R.id.contact_activity_phone_editText)).setText(phone);
        ((EditText) contact.findViewById(R.id.contact_activity_message_textView)).setText(message);
        contact.findViewById(R.id.contact_activity_send_button).performClick();
        // Following the screen after the click lets the send finish before the caller inspects
        // stored data or the button.
        StartApp.follow(contact);
    }

    private static void confirm() {
        Screens.tapDialog(Screens.OK);
        // Timed work queued within two seconds of the dialog closing runs here, so the field and
        // button states checked afterwards have settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The contact form's message reaches the company; after the thank-you the form is empty again. */
    @Test
    public void messageIsStoredAndTheFormCleared() {
        Activity contact = Screens.tapMenu(StartApp.launch(), "CONTACT");
        assertTrue(contact instanceof ContactActivity);
        fill(contact, "Lan Pham", "lan@example.com", "0908 111 222", "Do you have a slot on Sunday morning?");
        // get(0) assumes this send created the first stored contact message.
        JsonObject stored = messages().get(0).getAsJsonObject();
        assertEquals("Lan Pham", stored.get("name").getAsString());
        assertEquals("lan@example.com", stored.get("email").getAsString());
        assertEquals("0908 111 222", stored.get("phone").getAsString());
        assertEquals("Do you have a slot on Sunday morning?", stored.get("message").getAsString());

        confirm();
        assertEquals("", ((EditText) contact.findViewById(R.id.contact_activity_message_textView)).getText().toString());
        // After confirming, send is enabled again for another message.
        assertTrue(contact.findViewById(R.id.contact_activity_send_button).isEnabled());
    }

    /** A wrong e-mail is refused before sending; a blank message the server refuses, and the form lets the user retry. */
    @Test
    public void refusedMessagesAreNotStored() {
        Activity contact = Screens.tapMenu(StartApp.launch(), "CONTACT");
        fill(contact, "Lan Pham", "lan@example", "", "Hello");
        // The address has no domain suffix, so it is refused before any request is made and send
        // stays enabled.
        assertTrue(contact.findViewById(R.id.contact_activity_send_button).isEnabled());

        fill(contact, "Lan Pham", "lan@example.com", "", "   ");
        // A message of three spaces gets past the form but is refused by the server, so nothing is
        // stored.
        assertEquals(0, messages().size());
        // While the refusal dialog is showing, the send button stays disabled.
        assertFalse(contact.findViewById(R.id.contact_activity_send_button).isEnabled());
        confirm();
        assertTrue(contact.findViewById(R.id.contact_activity_send_button).isEnabled());
        // A refusal, unlike a success, leaves the message text in place so the user can retry.
        assertEquals("   ", ((EditText) contact.findViewById(R.id.contact_activity_message_textView)).getText().toString());
    }
}
