package com.welromex.content.ui.salesspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SalesCashierFragmentTest {
    /** Job 41: the checkout of a busy chair shows the order standing on it, with its total. */
    @Test
    public void chairCheckoutShowsItsOrder() {
        Backend.stop();
        StartApp.useLocalServer();
        PosSupport.addSalonMenus();
        PosSupport.saveLogin(PosSupport.ADMIN, PosSupport.ADMIN_PASSWORD);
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
    }
}
