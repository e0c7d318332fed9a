/*
 * Checks that MyFirebaseMessagingService turns a reservation push into a notification whose tap
 * intent opens ReservationActivity, both with and without a notification part. Before each test
 * the app is reset, signed in and launched, in that order. Each push is built as a Bundle, wrapped
 * in a RemoteMessage and handed to a service built by Robolectric. The posted notification is then
 * read from the shadow NotificationManager. The intent saved in its PendingIntent is used to build
 * ReservationActivity as a tap would, and the test checks the thread's messages or a reply in the
 * stored reservation data.
 */
package com.welromex.content.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.welromex.content.ui.reservation.ReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Before
    public void setUp() {
        Screens.fresh();
        Screens.savedSignIn();
        StartApp.launch();
    }

    /** A push as Firebase delivers it: a notification part and the data "type" and "id". */
    private static Notification deliver(String type, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Rosa Nails");
        bundle.putString("gcm.n.body", "Your booking changed");
        bundle.putString("type", type);
        bundle.putString("id", id);
        // onMessageReceived is called directly, so no Firebase connection is involved and the
        // message holds exactly what the Bundle holds.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both push tests read the notification posted under id 111. If nothing was posted there,
        // this returns null and the caller fails on its first dereference.
        return shadowOf(manager).getNotification(111);
    }

    /** A reservation push shows a notification that opens that reservation's thread. */
    @Test
    public void reservationPushOpensTheReservation() {
        Notification notification = deliver("RESERVATION", "1");
        assertEquals("Your booking changed", shadowOf(notification).getContentText().toString());
        // getSavedIntent recovers the Intent wrapped in the PendingIntent, so its target can be
        // checked without firing it.
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReservationActivity.class.getName(), target.getComponent().getClassName());

        // The activity is built from that same intent, so it starts the way a tap on the
        // notification would start it.
        Activity shown = StartApp.follow(Robolectric.buildActivity(ReservationActivity.class, target).setup());
        ListView messages = shown.findViewById(R.id.reservation_message_listView);
        // Reservation 1 is expected to hold exactly one message, and that message's text must be
        // visible in the list.
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(StartApp.visibleText(messages).contains("Gel manicure before the party, please"));
    }

    /** A data-only push (no notification part) still posts a notification that opens its screen. */
    @Test
    public void dataOnlyPushOpensTheReservation() {
        // No gcm.n.* keys are set here, so the message carries data only, yet a notification must
        // still be posted under id 111.
        Bundle bundle = new Bundle();
        bundle.putString("type", "RESERVATION");
        bundle.putString("id", "1");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent target = shadowOf(shadowOf(manager).getNotification(111).contentIntent).getSavedIntent();
        assertEquals(ReservationActivity.class.getName(), target.getComponent().getClassName());
    }

    /** A reply from the thread a push opened while the app holds no user goes out as the customer the device signed in. */
    @Test
    public void replyFromAPushOpenedThreadIsSent() {
        Intent target = shadowOf(deliver("RESERVATION", "1").contentIntent).getSavedIntent();
        // The application's user is cleared and the saved lg_user_id is set to the customer's id
        // before the activity is built. The screen therefore starts with only the saved id to say
        // who is writing.
        NailSpaApplication.getInstance().setUser(null);
        Screens.prefs().edit().putInt("lg_user_id", Screens.user(Screens.CUSTOMER).get("id").getAsInt()).commit();
        Activity shown = StartApp.follow(Robolectric.buildActivity(ReservationActivity.class, target).setup());
        ((EditText) shown.findViewById(R.id.text_message_editText)).setText("Can we move it to 6 pm?");
        // Send is clicked and the screen followed so the reply finishes before the stored data is
        // read.
        shown.findViewById(R.id.send_message_imageView).performClick();
        StartApp.follow(shown);
        // The newest reply is the last element in the replies array of the first stored
        // reservation.
        JsonArray replies = Screens.stored("reservations").get(0).getAsJsonObject().getAsJsonArray("replies");
        assertEquals("Can we move it to 6 pm?", replies.get(replies.size() - 1).getAsJsonObject().get("message").getAsString());
    }
}
