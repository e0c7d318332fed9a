/*
 * Drives the order history tab as a signed-in shipper through two status updates. setUp makes the
 * fourth tab the HISTORYORDERS screen and saves a sign-in, so each test reaches it as view pager
 * item 3. After a tap, an order row holds a status timeline, and tapping one of its steps opens
 * the dialog fragment tagged "update". That dialog's update button stores the new status, which is
 * read back through Screens.storedCart. The second test first marks cart 2 as taken by this
 * shipper and sets the device location, then follows on to the detail screen's route text.
 */
package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.content.ui.bigdatatrace.OrderShipperDetailActivity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryFragmentTest {

    @Before
    public void setUp() {
        Screens.fresh();
        // the app's fourth tab is the order history; the shipper signs in
        JsonObject profile = Screens.profile();
        profile.addProperty("tab_4", "Deliveries");
        profile.addProperty("tab_code_4", "HISTORYORDERS");
        Screens.savedSignIn("minh@example.com", "ship123");
    }

    @Test
    public void aShipperReportsADeliveryThatFailedWithItsReason() {
        Activity main = StartApp.launch();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        StartApp.follow(main);
        Screens.relayout(main);

        RecyclerView orders = (RecyclerView) main.findViewById(R.id.order_recyclerView);
        // Only one order is listed at first, the one shown as #RN-0003, whose record is later read
        // back as cart 3.
        assertEquals(1, orders.getAdapter().getItemCount());
        View order = orders.getChildAt(0);
        String shown = StartApp.visibleText(order);
        // The row's text is the assertion message, so a failure shows what was actually displayed.
        assertTrue(shown, shown.contains("#RN-0003") && shown.contains("Delivering") && shown.contains("7 Pasteur"));

        // the row opens on a tap; its timeline's step after "Delivering" updates the order
        order.performClick();
        StartApp.follow(main);
        Screens.relayout(main);
        // The row is looked up again from the list after the relayout instead of reusing the
        // earlier view.
        RecyclerView steps = (RecyclerView) orders.getChildAt(0).findViewById(R.id.status_recyclerView);
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        steps.scrollToPosition(3);
        Screens.relayout(main);
        steps.findViewHolderForAdapterPosition(3).itemView.performClick();
        StartApp.follow(main);
        DialogFragment update = (DialogFragment) main.getFragmentManager().findFragmentByTag("update");
        View dialog = update.getDialog().getWindow().getDecorView();
        // Radio status_2 and spinner index 1 are stored as status 4 and reason_id "2", as asserted
        // below, so neither choice maps to its own number.
        dialog.findViewById(R.id.status_2_radioButton).performClick();
        ((Spinner) dialog.findViewById(R.id.reason_spinner)).setSelection(1);
        dialog.findViewById(R.id.update_button).performClick();
        StartApp.follow(main);

        JsonObject stored = Screens.storedCart(3);
        assertEquals(4, stored.get("status").getAsInt());
        assertEquals("2", stored.get("reason_id").getAsString());
    }

    /** A shipper sets off with an order taken; its detail shows the route's length from the shipper to the pickup. */
    @Test
    public void aShipperSettingOffSeesTheRouteToThePickup() {
        JsonObject taken = Screens.storedCart(2);
        // Status 1 with this shipper's id marks cart 2 as taken before launch; the timeline step
        // at position 2 then moves it to status 2.
        taken.addProperty("status", 1);
        taken.addProperty("shipper_id", Screens.user("minh@example.com").get("id").getAsInt());
        // The device location is the route's start, and the expected distance text below depends
        // on it.
        Screens.deviceAt(10.803, 106.733);
        Activity main = StartApp.launch();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        StartApp.follow(main);
        Screens.relayout(main);

        RecyclerView orders = (RecyclerView) main.findViewById(R.id.order_recyclerView);
        // Row index 1 must be #RN-0002 before it is tapped.
        View order = orders.getChildAt(1);
        assertTrue(StartApp.visibleText(order), StartApp.visibleText(order).contains("#RN-0002"));
        order.performClick();
        StartApp.follow(main);
        Screens.relayout(main);
        RecyclerView steps = (RecyclerView) orders.getChildAt(1).findViewById(R.id.status_recyclerView);
        // the timeline step after the order's "Processing" takes it on
        steps.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartApp.follow(main);
        DialogFragment update = (DialogFragment) main.getFragmentManager().findFragmentByTag("update");
        update.getDialog().getWindow().getDecorView().findViewById(R.id.update_button).performClick();
        StartApp.follow(main);
        assertEquals(2, Screens.storedCart(2).get("status").getAsInt());
        // The OK tap answers the dialog shown after the update, and the next follow then returns
        // the shipper's detail screen.
        Screens.tapDialog(Screens.OK);

        Activity detail = StartApp.follow(main);
        assertTrue(detail instanceof OrderShipperDetailActivity);
        assertEquals("Khoảng cách: 4.8 km (9 phút)", ((TextView) detail.findViewById(R.id.distance_textView)).getText().toString());
    }
}
