/*
 * Tests the coupon finder's map. With the device placed by Screens.deviceAt, only the shop whose
 * coupon is still valid gets a marker. The Get button is enabled only when the device is close
 * enough. Taking the coupon goes through a sign-in result fed back with callOnActivityResult; user
 * 1 must then appear as the only taker of coupon 11. The checkout from QuickOrderActivityTest must
 * then offer that coupon and send it with the order. From far away, Get stays disabled and a real
 * touch records nothing.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.content.ui.quickorder.QuickOrderActivityTest;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The coupon finder marks the shops with a valid coupon; a user close enough takes it. */
@RunWith(RobolectricTestRunner.class)
public class CouponFinderActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
        Screens.addMenuItem("COUPONFINDER", "Coupons near you");
        Screens.savedSignIn();
    }

    /** The users the server gave the Le Loi shop's coupon (11) to, among its users' coupons. */
    private static List<Integer> takersOfCoupon11() {
        List<Integer> takers = new ArrayList<>();
        // Walks every user-coupon record under orders and keeps the user id of each record for
        // coupon 11. Duplicates are kept, so taking the coupon twice would show two entries.
        for (JsonElement element : Screens.app().getAsJsonObject("orders").getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.get("coupon_id").getAsInt() == 11) takers.add(coupon.get("user_id").getAsInt());
        }
        return takers;
    }

    private static Marker onlyMarker(Activity shown) {
        // MapContents reaches the map inside the map fragment. Exactly one marker is expected,
        // since the other shop's coupon has expired.
        GoogleMap map = MapContents.mapOf(shown.getFragmentManager().findFragmentById(R.id.map));
        List<Marker> markers = MapContents.markers(map);
        assertEquals(1, markers.size());
        // The marker is tapped before the Get button is looked up, so the button belongs to the
        // selected shop.
        MapContents.tap(map, markers.get(0));
        return markers.get(0);
    }

    private static void press(Button button) {
        long now = SystemClock.uptimeMillis();
        // A down and an up touch event 50 ms apart go through the button's normal touch handling,
        // where a disabled view does not click.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        // Touch handling posts the click, so the 200 ms idle lets any posted click run before the
        // result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** The user comes back signed in from the sign-in screen that the coupon's Get button opens. */
    private static void backSignedIn(Activity shown) {
        // Request code 1 with RESULT_OK and an email extra stands for the user returning signed in
        // from the screen that Get opened.
        shadowOf(shown).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("email", "anna@example.com"));
        StartApp.follow(shown);
    }

    @Test
    public void aUserAtTheShopTakesItsCoupon() {
        // This position counts as close enough to the shop for Get to be enabled.
        Screens.deviceAt(10.7740, 106.7010);
        Activity shown = Screens.tapMenu(StartApp.launch(), "COUPONFINDER");
        assertTrue(shown instanceof CouponFinderActivity);

        // the other shop's coupon has expired: one marker, at the Le Loi shop
        Marker marker = onlyMarker(shown);
        assertEquals("Rosa Nails - Le Loi", marker.getTitle());
        assertTrue(findGet(shown).isEnabled());
        backSignedIn(shown);
        // After sign-in, the coupon has exactly one taker, user 1.
        assertEquals(Collections.singletonList(1), takersOfCoupon11());
        // The marker's info window is closed once the coupon is taken.
        assertFalse(marker.isInfoWindowShown());

        // the coupon is the user's now: checkout offers it beside the birthday gift, and the order takes it
        Activity checkout = QuickOrderActivityTest.checkoutTwoManicures();
        ListView coupons = checkout.findViewById(R.id.my_coupons_listView);
        // Two coupons are expected: the birthday gift and, at position 1, the coupon just taken.
        assertEquals(2, coupons.getAdapter().getCount());
        // The row is built straight from the adapter, so its checkbox can be clicked without the
        // list having been laid out.
        View row = coupons.getAdapter().getView(1, null, coupons);
        assertTrue(StartApp.visibleText(row).contains("Free nail art"));
        row.findViewById(R.id.tick_checkbox).performClick();
        checkout.findViewById(R.id.next_button).performClick();
        // Idling lets the screen after next appear before the quote button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        checkout.findViewById(R.id.quote_me_button).performClick();
        StartApp.follow(checkout);
        // Cart 1001 must list coupon 11 as a JSON array holding a single string.
        assertEquals("[\"11\"]", Screens.storedCart(1001).get("coupons").toString());
    }

    @Test
    public void aUserFarFromTheShopCannotTakeTheCoupon() {
        // This position is too far from the shop, so Get must be disabled.
        Screens.deviceAt(10.8030, 106.7330);
        Activity shown = Screens.tapMenu(StartApp.launch(), "COUPONFINDER");
        onlyMarker(shown);
        Button get = findGet(shown);
        assertFalse(get.isEnabled());
        press(get);
        StartApp.follow(shown);
        // Pressing the disabled button gives coupon 11 to no one.
        assertTrue(takersOfCoupon11().isEmpty());
    }

    private static Button findGet(Activity shown) {
        // The button is searched for in the window's decor view rather than the content view, so
        // it is found even outside the activity's content.
        return shown.getWindow().getDecorView().findViewById(R.id.get_button);
    }
}
