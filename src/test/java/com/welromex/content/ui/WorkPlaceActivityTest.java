package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivityTest;
import com.welromex.content.ui.quickorder.QuickOrderActivityTest;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WorkPlaceActivityTest {

    @Before
    public void setUp() {
        Backend.stop();
        StartApp.useLocalServer();
    }

    /** A finger tap on a tile of the grid. */
    static void tap(RecyclerView grid, View tile) {
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theWorkplaceShowsTheCustomersTilesAndOpensLoyalty() {
        Activity workplace = LoyaltyActivityTest.openFromDrawer("anna@example.com", "nails123", "WORKPLACE", "LOYALTY", "CASHIER", "CART");
        assertTrue(workplace instanceof WorkPlaceActivity);
        QuickOrderActivityTest.relayout(workplace);

        RecyclerView grid = (RecyclerView) workplace.findViewById(R.id.recyclerView);
        // the cashier tile is for the shop's admins only
        assertEquals(2, grid.getAdapter().getItemCount());
        String tiles = StartApp.visibleText(grid);
        assertTrue(tiles, tiles.contains("Loyalty") && tiles.contains("Cart") && !tiles.contains("Cashier"));

        tap(grid, grid.getChildAt(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StartApp.follow(workplace) instanceof LoyaltyActivity);
    }
}
