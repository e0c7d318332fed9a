/*
 * Builds a cart on the device for a signed-in customer and checks that it is saved as a quote. The
 * customer opens the cart from the drawer, picks services on the bill screen and pays with points
 * and a coupon. She steps back from the summary and forward again, and the test checks the coupon
 * tick and the pay field survive that round trip. The stored cart is then read back from the
 * backend, and its QR code must be visible.
 */
package com.welromex.content.ui.mycart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivityTest;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCartActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** Two gel manicures (50) paid with all her 42 points and her 5 USD coupon (47); back from the summary, the coupon is still ticked and the 47 stand. */
    @Test
    public void aCartBuiltOnTheDeviceIsSavedAsAQuoteAndShownAsACode() {
        // anna signs in and opens the CART drawer entry, which must land on MyCartActivity.
        Activity cart = LoyaltyActivityTest.openFromDrawer("anna@example.com", "nails123", "CART");
        assertTrue(cart instanceof MyCartActivity);

        cart.findViewById(R.id.select_button).performClick();
        DetailBillActivity bill = (DetailBillActivity) StartApp.follow(cart);
        ListView services = (ListView) bill.findViewById(R.id.service_listView);
        int gel = -1;
        // The Gel manicure row is found by its visible text, so its position in the bill's list
        // does not matter.
        for (int i = 0; i < services.getAdapter().getCount(); i++) {
            if (StartApp.visibleText(services.getAdapter().getView(i, null, services)).contains("Gel manicure")) gel = i;
        }
        View row = services.getAdapter().getView(gel, null, services);
        // Two taps on the row's up button set the quantity to 2, which makes the 50 at 25 each.
        for (int i = 0; i < 2; i++) row.findViewById(R.id.up_button).performClick();
        bill.findViewById(R.id.done_button).performClick();
        // Robolectric does not hand a finished activity's result back to its caller, so the bill's
        // result code and intent are passed to the cart by hand, against the intent the cart
        // started for result.
        shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivityForResult().intent, shadowOf(bill).getResultCode(), shadowOf(bill).getResultIntent());
        StartApp.follow(cart);

        cart.findViewById(R.id.next_button).performClick();
        StartApp.follow(cart);
        ListView coupons = (ListView) cart.findViewById(R.id.my_coupons_listView);
        coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.tick_checkbox).performClick();
        cart.findViewById(R.id.next_button).performClick();
        StartApp.follow(cart);
        cart.onBackPressed();
        StartApp.follow(cart);
        // The coupon list is looked up again after going back rather than reusing the earlier
        // reference, and its first row must still be ticked.
        coupons = (ListView) cart.findViewById(R.id.my_coupons_listView);
        assertTrue(((CheckBox) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.tick_checkbox)).isChecked());
        assertEquals("47", ((TextView) cart.findViewById(R.id.i_want_to_pay_editText)).getText().toString());
        cart.findViewById(R.id.next_button).performClick();
        StartApp.follow(cart);
        cart.findViewById(R.id.back_button).performClick();
        StartApp.follow(cart);

        // Cart 1001 is the one the app saved: a quote whose first item has id 3, with coupon UC-1
        // and 47 points used, the same figure as the pay field.
        JsonObject saved = Screens.storedCart(1001);
        assertEquals(1, saved.get("quotation_only").getAsInt());
        assertEquals(3, saved.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("[\"UC-1\"]", saved.getAsJsonArray("coupons").toString());
        assertEquals(47f, saved.get("point_used").getAsFloat(), 0.001f);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.qr_code_imageView).getVisibility());
    }
}
