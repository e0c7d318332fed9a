/*
 * Robolectric tests of the dialog that a NEW_ORDER push opens for a shipper: taking the order,
 * being refused because another shipper has it, and declining it. Each test builds the activity
 * from an intent that carries the push's extras, then checks the screen and the stored order 2
 * through Screens.storedCart. Setup signs in as the shipper before launching the app. It also
 * registers the ring tone so that the media player shadow can play it.
 */
package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NewOrderDialogActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
        Screens.savedSignIn("minh@example.com", "ship123");
        StartApp.launch();
        // the ring tone the dialog plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.ding_sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static int shipperId() {
        // The id the backend gave the signed-in shipper, used to check who took or declined the
        // order.
        return Screens.user("minh@example.com").get("id").getAsInt();
    }

    /** The screen a NEW_ORDER push opens, with the push's data: the order and where it is picked up. */
    static Activity newOrderPush() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NewOrderDialogActivity.class)
                .putExtra("type", "NEW_ORDER").putExtra("id", "2").putExtra("code", "RN-0002").putExtra("coords", "10.774,106.701");
        return StartApp.follow(Robolectric.buildActivity(NewOrderDialogActivity.class, push).setup());
    }

    /** The dialog shows the route's length from the shipper to the pickup; the shipper takes the order with its time estimate. */
    @Test
    public void aShipperTakesTheNewOrderOfThePush() {
        // The shipper's position; together with the pickup coords it sets the distance and minutes
        // expected in the message.
        Screens.deviceAt(10.803, 106.733);
        Activity dialog = newOrderPush();
        String message = ((TextView) dialog.findViewById(R.id.message_textView)).getText().toString();
        assertTrue(message, message.contains("#RN-0002") && message.contains("4.8 km (dự kiến 9 phút)"));

        dialog.findViewById(R.id.accept_button).performClick();
        StartApp.follow(dialog);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.thanks_view).getVisibility());
        JsonObject order = Screens.storedCart(2);
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(shipperId(), order.get("shipper_id").getAsInt());
        // The stored estimate is the same 9 minutes that the message shows.
        assertEquals(9, order.get("estimate_time").getAsInt());
    }

    @Test
    public void anOrderAnotherShipperTookIsRefusedAndTheDialogStays() {
        // Marking order 2 as taken, status 1, before the dialog opens makes the shipper's accept
        // be refused.
        Screens.storedCart(2).addProperty("status", 1);
        Activity dialog = newOrderPush();

        dialog.findViewById(R.id.accept_button).performClick();
        StartApp.follow(dialog);

        assertEquals("Another shipper has taken this order", Screens.dialogMessage());
        assertFalse(dialog.isFinishing());
        // No shipper_id was written, so the refused accept left the order as it was.
        assertFalse(Screens.storedCart(2).has("shipper_id"));
    }

    @Test
    public void aDeclinedOrderLeavesTheShippersWaitingList() {
        Activity dialog = newOrderPush();
        dialog.findViewById(R.id.denied_button).performClick();
        StartApp.follow(dialog);

        assertTrue(dialog.isFinishing());
        JsonObject order = Screens.storedCart(2);
        // Declining leaves the order open at status 0 and records the shipper as the first entry
        // of denied_by, while the dialog closes.
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(shipperId(), order.getAsJsonArray("denied_by").get(0).getAsInt());
    }
}
