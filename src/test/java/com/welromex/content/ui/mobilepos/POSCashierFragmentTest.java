package com.welromex.content.ui.mobilepos;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class POSCashierFragmentTest {
    /** A tap, then the app's reply; taps are debounced until the main looper runs again. */
    private static void tap(POSActivity pos, int id) {
        pos.findViewById(id).performClick();
        StartApp.follow(pos);
    }

    private static POSActivity openPos() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        return (POSActivity) StartApp.launch();
    }

    /** The cashier picks a service, bills a walk-in customer, the server records the bill, the app says it is paid and the report lists it with today's. */
    @Test
    public void cashierBillsAWalkIn() {
        POSActivity pos = openPos();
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

        ((ViewPager) pos.findViewById(R.id.viewPager)).setCurrentItem(3);
        StartApp.follow(pos);
        View report = null;
        for (Fragment fragment : pos.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof POSReportFragment) report = fragment.getView();
        }
        assertEquals(2, ((ListView) report.findViewById(R.id.order_listView)).getAdapter().getCount());
    }

    /** A customer pays with 5 points and a 5 USD coupon; the 5 points are debited. */
    @Test
    public void aCustomersPointsAndCouponArePaid() {
        POSActivity pos = openPos();
        Screens.clickText(pos, pos.findViewById(R.id.next_view).getRootView(), "Classic manicure");
        tap(pos, R.id.next_view);
        tap(pos, R.id.name_button);
        ((EditText) pos.findViewById(R.id.customer_id_ediText)).setText("Anna");
        tap(pos, R.id.find_customer_button);
        tap(pos, R.id.next_view);
        ListView coupons = pos.findViewById(R.id.coupons_listView);
        ((CompoundButton) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.use_switchButton)).setChecked(true);
        tap(pos, R.id.using_point_view);
        ((EditText) pos.findViewById(R.id.using_point_editText)).setText("5");
        tap(pos, R.id.apply_point_button);
        tap(pos, R.id.next_view);

        // 42 - 5 used + 2 paid (12 - 5 - 5)
        assertEquals("The payment is done. Points balance: 39", Screens.dialogMessage());
    }

    /** A second customer picked while the server is out of reach does not get the first one's 42 points. */
    @Test
    public void aSecondCustomerWhoseBalanceFailsHasNoPoints() {
        POSActivity pos = openPos();
        Screens.clickText(pos, pos.findViewById(R.id.next_view).getRootView(), "Classic manicure");
        tap(pos, R.id.next_view);
        tap(pos, R.id.name_button);
        AutoCompleteTextView customer = pos.findViewById(R.id.customer_id_ediText);
        customer.setText("Anna");
        tap(pos, R.id.find_customer_button);
        customer.requestFocus();
        customer.setText("Minh");
        StartApp.follow(pos);
        customer.showDropDown();
        StartApp.follow(pos);
        Backend.stop();
        customer.setListSelection(0);
        customer.performCompletion();
        StartApp.follow(pos);
        tap(pos, R.id.next_view);

        assertEquals("Minh Le", ((TextView) pos.findViewById(R.id.name_textView)).getText().toString());
        assertEquals(View.GONE, pos.findViewById(R.id.using_point_view).getVisibility());
    }

    /** The walk-in mode chosen last time is shown chosen again, and the walk-in can be billed. */
    @Test
    public void theWalkInChosenLastTimeIsBilled() {
        POSActivity pos = openPos();
        Screens.prefs().edit().putInt("cashier_by", 3).commit();
        Screens.clickText(pos, pos.findViewById(R.id.next_view).getRootView(), "Classic manicure");
        tap(pos, R.id.next_view);
        tap(pos, R.id.next_view);
        tap(pos, R.id.next_view);

        assertEquals("The payment is done. Points balance: 12", Screens.dialogMessage());
    }

    /** A coupon worth more than the bill leaves nothing to pay with points: typed points fall back to 0. */
    @Test
    public void pointsStopAtZeroWhenTheCouponCoversTheBill() {
        POSActivity pos = openPos();
        Screens.app().getAsJsonObject("orders").getAsJsonArray("coupons").get(0).getAsJsonObject().addProperty("value", 20);
        Screens.clickText(pos, pos.findViewById(R.id.next_view).getRootView(), "Classic manicure");
        tap(pos, R.id.next_view);
        tap(pos, R.id.name_button);
        ((EditText) pos.findViewById(R.id.customer_id_ediText)).setText("Anna");
        tap(pos, R.id.find_customer_button);
        tap(pos, R.id.next_view);
        ListView coupons = pos.findViewById(R.id.coupons_listView);
        ((CompoundButton) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.use_switchButton)).setChecked(true);
        tap(pos, R.id.using_point_view);
        EditText points = pos.findViewById(R.id.using_point_editText);
        points.setText("5");

        assertEquals("0", points.getText().toString());
    }
}
