package com.welromex.content.ui.mobilepos;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class POSCashierFragmentTest {
    /** A tap, then the app's reply; taps are debounced until the main looper runs again. */
    private static void tap(POSActivity pos, int id) {
        pos.findViewById(id).performClick();
        StartApp.follow(pos);
    }

    /** Job 36: the cashier picks a service, bills a walk-in customer, the server records the bill and the app says it is paid. */
    @Test
    public void cashierBillsAWalkIn() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        POSActivity pos = (POSActivity) StartApp.launch();
        View checkout = pos.findViewById(R.id.next_view).getRootView();

        Screens.clickText(pos, checkout, "Classic manicure");
        tap(pos, R.id.next_view);
        tap(pos, R.id.walk_in_button);
        tap(pos, R.id.next_view);
        tap(pos, R.id.next_view);

        JsonArray bills = Screens.app().getAsJsonObject("orders").getAsJsonArray("bills");
        assertEquals(1, bills.size());
        JsonObject bill = bills.get(0).getAsJsonObject();
        assertEquals(12f, bill.get("amount_to_pay").getAsFloat(), 0.001f);
        assertEquals(Screens.user(Screens.POS_ADMIN).get("id").getAsInt(), bill.get("cashier").getAsInt());
        // the success dialog tells the balance of the billed id (a walk-in is billed to the cashier)
        assertEquals("The payment is done. Points balance: 12", Screens.dialogMessage());
    }
}
