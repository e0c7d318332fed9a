/*
 * Exercises the loyalty screens reached from the server's drawer menu: the customer's points and
 * coupons, scanning a coupon code, the items wallet that sells an item for points, and the cashier
 * screens that scan or look up a customer and bill them. Each test starts from Screens.fresh();
 * openFromDrawer adds the drawer entries, turns the loyalty flag on, saves the sign-in and taps
 * the entry, returning the opened screen. scanned stands in for the QR scanner by replying to the
 * activity the screen started for a result, and coupon reads a coupon back from the stored orders
 * data so the tests can check what the server kept.
 */
package com.welromex.content.ui.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /**
     * The server's drawer menu gets the entry, then the more entries, of a loyalty company; the user
     * signs in with the saved credentials at the start and taps the entry. Returns the screen it opens.
     */
    public static Activity openFromDrawer(String email, String password, String code, String... moreEntries) {
        // The loop runs moreEntries.length + 1 times: pass 0 adds the tapped code, and each later
        // pass i adds moreEntries[i - 1].
        for (int i = 0; i <= moreEntries.length; i++) {
            String name = i == 0 ? code : moreEntries[i - 1];
            // Each label is the code with its first letter kept and the rest lowercased, so
            // "LOYALTY" is shown as "Loyalty"; an empty name would throw in substring.
            Screens.addMenuItem(name, name.substring(0, 1) + name.substring(1).toLowerCase());
        }
        Screens.profile().addProperty("is_loyalty", 1);
        Screens.savedSignIn(email, password);
        // The tapped entry is matched by the same code that was added to the menu.
        return Screens.tapMenu(StartApp.launch(), code);
    }

    /** Answers the QR scanner the screen opened with the scanned text. */
    public static void scanned(Activity screen, String code) {
        // The next activity the screen started for a result is taken as the scanner, so this must
        // be called after the tap that opens it.
        Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The reply carries RESULT_OK and the scanned text under the extra "code".
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", code));
        StartApp.follow(screen);
    }

    /**
     * A linear search over the stored coupons by id; it returns null when none matches and expects
     * every coupon to have an "id".
     */
    static JsonObject coupon(String id) {
        for (JsonElement coupon : Screens.app().getAsJsonObject("orders").getAsJsonArray("coupons")) {
            if (coupon.getAsJsonObject().get("id").getAsString().equals(id)) return coupon.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void loyaltyShowsThePointsAndCouponsAndAddsAScannedCoupon() {
        // The cast also acts as a check: any other screen fails here with a ClassCastException.
        Activity loyalty = (LoyaltyActivity) openFromDrawer("anna@example.com", "nails123", "LOYALTY");

        assertEquals("42", ((TextView) loyalty.findViewById(R.id.total_pay_point_textView)).getText().toString());
        ListView coupons = (ListView) loyalty.findViewById(R.id.my_coupons_listView);
        assertEquals(1, coupons.getAdapter().getCount());
        assertTrue(StartApp.visibleText(coupons.getAdapter().getView(0, null, coupons)).contains("Birthday gift"));

        shadowOf(loyalty).clickMenuItem(R.id.settings_scan_qr_code);
        scanned(loyalty, "WELCOME-3");

        // The scanned coupon is appended after the one already held, at position 1.
        assertEquals(2, coupons.getAdapter().getCount());
        assertTrue(StartApp.visibleText(coupons.getAdapter().getView(1, null, coupons)).contains("Welcome back"));
        // The new coupon is stored as UC-2 under user_id 1.
        assertEquals(1, coupon("UC-2").get("user_id").getAsInt());
    }

    @Test
    public void aCodeThatIsNoCouponShowsTheServersReason() {
        Activity loyalty = (LoyaltyActivity) openFromDrawer("anna@example.com", "nails123", "LOYALTY");

        shadowOf(loyalty).clickMenuItem(R.id.settings_scan_qr_code);
        scanned(loyalty, "SUMMER-5");

        assertEquals("This code is not a coupon of Rosa Nails & Spa", Screens.dialogMessage());
        // The list still holds only the one coupon, so the refused code added nothing.
        assertEquals(1, ((ListView) loyalty.findViewById(R.id.my_coupons_listView)).getAdapter().getCount());
    }

    @Test
    public void theItemsWalletShowsTheItemsHeldAndSellsOneForPoints() {
        // Marking the single coupon used before the screen opens makes the list show only its
        // empty row.
        coupon("UC-1").addProperty("used", 1); // her only coupon is spent
        Activity items = openFromDrawer("anna@example.com", "nails123", "ITEMS");

        ListView coupons = items.findViewById(R.id.my_coupons_listView);
        // The text ends with a newline because visibleText ends each text it collects with one.
        assertEquals("No coupon available.\n", StartApp.visibleText(coupons.getAdapter().getView(0, null, coupons)));
        assertEquals("3", ((TextView) items.findViewById(R.id.my_items_textView)).getText().toString());
        assertEquals("42", ((TextView) items.findViewById(R.id.my_points_textView)).getText().toString());
        assertEquals("10000001", ((TextView) items.findViewById(R.id.customer_id_textView)).getText().toString());

        items.findViewById(R.id.sell_button).performClick();
        Activity bill = StartApp.follow(items);
        ListView held = (ListView) bill.findViewById(R.id.service_listView);
        assertEquals(1, held.getAdapter().getCount());
        android.view.View row = held.getAdapter().getView(0, null, held);
        assertTrue(StartApp.visibleText(row), StartApp.visibleText(row).contains("Classic manicure"));
        // A single up tap chooses one unit of the held item to sell.
        row.findViewById(R.id.up_button).performClick();
        bill.findViewById(R.id.done_button).performClick();
        StartApp.follow(bill);

        JsonObject app = Screens.app().getAsJsonObject("orders");
        // After selling one unit, the first stored item holds an amount of 2.
        assertEquals(2, app.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());
        // The sale is read from the fourth loyalty record, whose credit is 12.
        JsonObject sale = app.getAsJsonArray("loyalty").get(3).getAsJsonObject();
        assertEquals(12f, sale.get("credit").getAsFloat(), 0.001f);
    }

    @Test
    public void theCashierScansTheCustomersPayCodeAndBillsIt() {
        Activity cashier = openFromDrawer("rosa@rosa-nails.example", "cashier1", "CASHIER");
        cashier.findViewById(R.id.scan_qrcode_button).performClick();
        // the code the customer's loyalty screen shows: customer id, points to use, chosen coupons
        scanned(cashier, "10000001;10.0;");

        // Scanning the pay code loads the customer's 42 points onto the cashier screen.
        assertEquals("42", ((TextView) cashier.findViewById(R.id.total_pay_point_textView)).getText().toString());
        ((TextView) cashier.findViewById(R.id.original_bill_value_editText)).setText("30");
        ((TextView) cashier.findViewById(R.id.i_want_to_pay_ediText)).setText("10");
        // With a 30 bill and 10 points paid, 30 - 10 leaves 20 to pay, as checked below.
        cashier.findViewById(R.id.process_button).performClick();
        StartApp.follow(cashier);

        JsonObject bill = Screens.app().getAsJsonObject("orders").getAsJsonArray("bills").get(0).getAsJsonObject();
        // The customer code 10000001 in the scanned text is stored in the bill as customer_id 1.
        assertEquals(1, bill.get("customer_id").getAsInt());
        assertEquals(10f, bill.get("points_used").getAsFloat(), 0.001f);
        assertEquals(20f, bill.get("amount_to_pay").getAsFloat(), 0.001f);
    }

    /** The cashier types the customer's id (the one on the membership card) and gets the customer's points. */
    @Test
    public void theCashierFindsTheCustomerByTheTypedId() {
        Activity cashier = openFromDrawer("rosa@rosa-nails.example", "cashier1", "CASHIER");
        TextView typed = cashier.findViewById(R.id.customer_id_ediText);
        // The id is typed from the stored customer record, not written out, so it always matches
        // the customer.
        typed.setText(Screens.user(Screens.CUSTOMER).get("customer_id").getAsString());
        cashier.findViewById(R.id.find_customer_button).performClick();
        StartApp.follow(cashier);

        // No error on the field means the typed id was found.
        assertNull(typed.getError());
        // her open orders to choose from: the cashier goes on with the customer alone
        Screens.dialog().findViewById(R.id.skip_button).performClick();
        StartApp.follow(cashier);
        assertEquals("42", ((TextView) cashier.findViewById(R.id.total_pay_point_textView)).getText().toString());
    }

    @Test
    public void theCashierTreeEntryOpensTheCashierScanner() {
        Activity tree = openFromDrawer("rosa@rosa-nails.example", "cashier1", "CASHIERTREE");

        // This drawer code opens a different activity than the CASHIER code, and that activity
        // still shows the scan button.
        assertTrue(tree instanceof com.welromex.content.ui.CashierTreeActivity);
        assertEquals(android.view.View.VISIBLE, tree.findViewById(R.id.scan_qrcode_button).getVisibility());
    }

    @Test
    public void theCashierRefusesACustomerWhoIsNotTheShops() {
        Activity cashier = openFromDrawer("rosa@rosa-nails.example", "cashier1", "CASHIER");
        cashier.findViewById(R.id.scan_qrcode_button).performClick();
        // 999999 is a customer id that is not the shop's.
        scanned(cashier, "999999;10.0;");

        assertTrue(Screens.dialog().isShowing());
        // No bills array exists in the stored orders, so nothing was billed.
        assertEquals(null, Screens.app().getAsJsonObject("orders").get("bills"));
        // The process button is not found at all, so the cashier cannot go on to bill.
        assertEquals(null, cashier.findViewById(R.id.process_button));
    }
}
