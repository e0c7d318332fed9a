package com.welromex.content.ui.salesspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.PosSupport;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SalesCashierFragmentTest {
    /** Job 41: the checkout of a busy chair shows the order standing on it, with its total; the cashier's payment frees the chair. */
    @Test
    public void chairCheckoutShowsItsOrderAndPaysIt() {
        Backend.stop();
        StartApp.useLocalServer();
        PosSupport.addSalonMenus();
        PosSupport.saveLogin(PosSupport.POS_ADMIN, PosSupport.POS_ADMIN_PASSWORD);
        SalesPlacesActivity places = (SalesPlacesActivity) PosSupport.openDrawer(StartApp.launch(), "SALESPLACES");
        RecyclerView tables = places.findViewById(R.id.sales_places_recyclerView);
        View chair2 = tables.getChildAt(1);
        assertEquals("Chair 2", ((TextView) chair2.findViewById(R.id.name_textView)).getText().toString());

        chair2.findViewById(R.id.cashier_view).performClick();
        StartApp.follow(places);
        SalesCashierFragment checkout = null;
        for (android.support.v4.app.Fragment fragment : places.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SalesCashierFragment) checkout = (SalesCashierFragment) fragment;
        }
        ListView items = checkout.getView().findViewById(R.id.items_listView);
        assertEquals(1, items.getAdapter().getCount());
        assertTrue(StartApp.visibleText(items).contains("Classic manicure"));
        assertEquals("12 USD", checkout.mAmountToPayTextView.getText().toString());

        checkout.getView().findViewById(R.id.payment_button).performClick(); // a walk-in customer
        StartApp.follow(places);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.follow(places);
        assertEquals(1, PosSupport.stored("orders").get(3).getAsJsonObject().get("order_paid").getAsInt());
        tables = places.findViewById(R.id.sales_places_recyclerView);
        assertEquals("Free", ((TextView) tables.getChildAt(1).findViewById(R.id.status_textView)).getText().toString());
    }
}
