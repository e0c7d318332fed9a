/*
 * Robolectric test of the workplace screen, opened through LoyaltyActivityTest.openFromDrawer with
 * a customer's credentials and a set of menu codes. It checks which tiles the grid offers to a
 * customer and that a tap on the first tile opens the loyalty screen.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivityTest;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkPlaceActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void theWorkplaceShowsTheCustomersTilesAndOpensLoyalty() {
        // Besides WORKPLACE, the codes LOYALTY, CASHIER and CART are passed; only Loyalty and Cart
        // appear for this customer.
        Activity workplace = LoyaltyActivityTest.openFromDrawer("anna@example.com", "nails123", "WORKPLACE", "LOYALTY", "CASHIER", "CART");
        assertTrue(workplace instanceof WorkPlaceActivity);
        // relayout gives the grid a size so it has child views for getChildAt(0) below.
        Screens.relayout(workplace);

        RecyclerView grid = (RecyclerView) workplace.findViewById(R.id.recyclerView);
        // the cashier tile is for the shop's admins only
        assertEquals(2, grid.getAdapter().getItemCount());
        String tiles = StartApp.visibleText(grid);
        assertTrue(tiles, tiles.contains("Loyalty") && tiles.contains("Cart") && !tiles.contains("Cashier"));

        // fingerTap sends a touch to the first tile rather than calling performClick. Idling the
        // main looper lets the posted click run before follow collects the started screen.
        Screens.fingerTap(grid, grid.getChildAt(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StartApp.follow(workplace) instanceof LoyaltyActivity);
    }
}
