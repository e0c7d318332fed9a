/*
 * Exercises the point-of-sale checkout of chairs, signed in as the POS admin. Each test opens the
 * places screen from the menu, reaches a chair's cashier fragment through checkoutOf, pays, then
 * checks the stored orders and the chair statuses shown. Stored order 3 is the order already
 * standing on chair 2, and a newly created order is appended after it as order 4. StartApp.follow
 * runs after each tap that starts work and before any assertion. The chair list is fetched again,
 * or the screen reopened, before reading refreshed statuses.
 */
package com.welromex.content.ui.salesspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SalesCashierFragmentTest {
    /**
     * Taps the chair's cashier view, then scans the fragment manager for the cashier fragment. If
     * several are attached the last one wins, and null is returned when there is none.
     */
    private static SalesCashierFragment checkoutOf(SalesPlacesActivity places, View chair) {
        chair.findViewById(R.id.cashier_view).performClick();
        StartApp.follow(places);
        SalesCashierFragment checkout = null;
        for (android.support.v4.app.Fragment fragment : places.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SalesCashierFragment) checkout = (SalesCashierFragment) fragment;
        }
        return checkout;
    }

    /**
     * chair is the child index in the RecyclerView, so it counts rows on screen, not chair ids.
     */
    private static String status(RecyclerView tables, int chair) {
        return ((TextView) tables.getChildAt(chair).findViewById(R.id.status_textView)).getText().toString();
    }

    /** A new order on a free chair shows on it; the busy chair merged into it is paid with it at its checkout. */
    @Test
    public void newOrderOnAFreeChairIsPaidWithTheChairMergedIntoIt() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        Activity pos = StartApp.launch();
        SalesPlacesActivity places = (SalesPlacesActivity) Screens.tapMenu(pos, "SALESPLACES");
        ((RecyclerView) places.findViewById(R.id.sales_places_recyclerView)).getChildAt(0).findViewById(R.id.add_view).performClick();
        SalesAddTableActivity order = (SalesAddTableActivity) StartApp.follow(places);
        ((RecyclerView) order.findViewById(R.id.products_recyclerView)).getChildAt(1).findViewById(R.id.add_view).performClick(); // a gel manicure
        shadowOf(order).clickMenuItem(R.id.action_done);
        StartApp.follow(order);
        // Confirming the done dialog finishes the order screen, which the next assertion checks.
        Screens.tapDialog(Screens.OK);
        assertTrue(order.isFinishing());

        // The places screen is opened again from the menu so the chair list is rebuilt with the
        // new order.
        places = (SalesPlacesActivity) Screens.tapMenu(pos, "SALESPLACES");
        RecyclerView tables = places.findViewById(R.id.sales_places_recyclerView);
        assertEquals("Opened", status(tables, 0));
        // chair 2's order is merged into chair 1's, chosen by its name
        tables.getChildAt(1).findViewById(R.id.more_imageView).performClick();
        StartApp.follow(places);
        // tapPopupItem from the spaces test finds the popup's list through the window manager and
        // taps the merge entry.
        SalesSpacesFragmentTest.tapPopupItem(R.id.action_merger_table);
        StartApp.follow(places);
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Only chair 1 is offered as a merge target, so the list text is that single name followed
        // by its line break.
        assertEquals("Chair 1\n", StartApp.visibleText(choose.getRecyclerView()));
        choose.getRecyclerView().getChildAt(0).performClick();
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        StartApp.follow(places);
        assertEquals("Chair 1 | Chair 2", ((TextView) tables.getChildAt(0).findViewById(R.id.name_textView)).getText().toString());

        SalesCashierFragment checkout = checkoutOf(places, tables.getChildAt(0));
        assertEquals(2, ((ListView) checkout.getView().findViewById(R.id.items_listView)).getAdapter().getCount());
        // 37 is chair 2's 12 USD classic manicure, as the next test shows, plus 25 for the added
        // line.
        assertEquals("37 USD", checkout.mAmountToPayTextView.getText().toString());
        checkout.getView().findViewById(R.id.payment_button).performClick();
        StartApp.follow(places);
        Screens.tapDialog(Screens.OK);
        StartApp.follow(places);
        JsonArray orders = Screens.stored("orders");
        // Order 3 (chair 2's) and order 4 (the new chair 1 order) are both marked paid by the one
        // payment.
        assertEquals(1, orders.get(3).getAsJsonObject().get("order_paid").getAsInt());
        assertEquals(1, orders.get(4).getAsJsonObject().get("order_paid").getAsInt());
        tables = places.findViewById(R.id.sales_places_recyclerView);
        assertEquals("Free", status(tables, 0));
        assertEquals("Free", status(tables, 1));
    }

    /** The checkout of a busy chair shows the order standing on it, with its total; the cashier's payment frees the chair. */
    @Test
    public void chairCheckoutShowsItsOrderAndPaysIt() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        SalesPlacesActivity places = (SalesPlacesActivity) Screens.tapMenu(StartApp.launch(), "SALESPLACES");
        RecyclerView tables = places.findViewById(R.id.sales_places_recyclerView);
        View chair2 = tables.getChildAt(1);
        assertEquals("Chair 2", ((TextView) chair2.findViewById(R.id.name_textView)).getText().toString());

        SalesCashierFragment checkout = checkoutOf(places, chair2);
        ListView items = checkout.getView().findViewById(R.id.items_listView);
        assertEquals(1, items.getAdapter().getCount());
        assertTrue(StartApp.visibleText(items).contains("Classic manicure"));
        assertEquals("12 USD", checkout.mAmountToPayTextView.getText().toString());

        checkout.getView().findViewById(R.id.payment_button).performClick(); // a walk-in customer
        StartApp.follow(places);
        Screens.tapDialog(Screens.OK);
        StartApp.follow(places);
        // Order 3 is the order standing on chair 2. The chair list is fetched again so the status
        // is read from the refreshed rows.
        assertEquals(1, Screens.stored("orders").get(3).getAsJsonObject().get("order_paid").getAsInt());
        tables = places.findViewById(R.id.sales_places_recyclerView);
        assertEquals("Free", status(tables, 1));
    }

    /** A customer with points is picked, points entered, then the picker cancelled: the walk-in payment goes through. */
    @Test
    public void walkInAfterACancelledPickIsPaid() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        SalesPlacesActivity places = (SalesPlacesActivity) Screens.tapMenu(StartApp.launch(), "SALESPLACES");
        SalesCashierFragment checkout = checkoutOf(places, ((RecyclerView) places.findViewById(R.id.sales_places_recyclerView)).getChildAt(1));
        // Opens the customer picker. Its intent is kept so that both results below can be
        // delivered against it.
        checkout.getView().findViewById(R.id.edit_label).performClick();
        Intent pick = shadowOf(places).getNextStartedActivity();
        // A picked customer with id 1 and a balance of 50 points; 5 of those points are then
        // entered to use.
        shadowOf(places).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("customer_id", "1").putExtra("balance", 50f));
        ((EditText) checkout.getView().findViewById(R.id.using_point_editText)).setText("5");
        // Idling the main looper lets the delivered result and the text change run before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        checkout.getView().findViewById(R.id.edit_label).performClick();
        // The second pick is cancelled with no data. Payment must then go through as a walk-in, so
        // order 3 ends paid.
        shadowOf(places).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        checkout.getView().findViewById(R.id.payment_button).performClick();
        StartApp.follow(places);
        assertEquals(1, Screens.stored("orders").get(3).getAsJsonObject().get("order_paid").getAsInt());
    }
}
