package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The price board shows the buy and sell prices of a chosen day, at each time they changed. */
@RunWith(RobolectricTestRunner.class)
public class ServicesBuySellFragmentTest {

    @Before
    public void setUp() {
        Screens.fresh();
        Screens.profile().addProperty("service_type", 2);
    }

    private static String text(ServicesBuySellFragment board, int id) {
        return StartApp.visibleText(board.getView().findViewById(id));
    }

    /** The group titles head their services, in getServices' order: Manicure, its services, Pedicure. */
    private static void groupTitlesInOrder(String prices) {
        assertTrue(prices, prices.startsWith("Manicure\nBuy\nSell\n")
                && prices.indexOf("Gel manicure") < prices.indexOf("Pedicure\nBuy\nSell\n"));
    }

    @Test
    public void aDayShowsItsPricesAtEachTime() {
        Main2Activity main = (Main2Activity) StartApp.launch();
        ServicesBuySellFragment board = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ServicesBuySellFragment) board = (ServicesBuySellFragment) fragment;
        }

        // on opening: the latest prices of the latest day with prices
        assertEquals("14:00", ((TextView) board.getView().findViewById(R.id.apply_from_textView)).getText().toString());
        assertTrue(text(board, R.id.service_listView).contains("26"));

        // the user picks 1 December 2026: the latest prices of the day, from 14:00
        board.onDateSet(null, 2026, 11, 1);
        StartApp.follow(main);
        String prices = text(board, R.id.service_listView);
        assertTrue(prices, prices.contains("Gel manicure") && prices.contains("21") && prices.contains("26"));
        groupTitlesInOrder(prices);
        assertEquals("01/12/2026", ((TextView) board.getView().findViewById(R.id.date_textView)).getText().toString());
        assertEquals("14:00", ((TextView) board.getView().findViewById(R.id.apply_from_textView)).getText().toString());
        Spinner times = board.getView().findViewById(R.id.times_spinner);
        assertEquals(2, times.getCount());

        // the first prices of that day
        times.setSelection(1);
        StartApp.follow(main);
        prices = text(board, R.id.service_listView);
        assertTrue(prices, prices.contains("20") && prices.contains("25") && !prices.contains("26"));
        groupTitlesInOrder(prices);
        assertEquals("08:30", ((TextView) board.getView().findViewById(R.id.apply_from_textView)).getText().toString());

        // a day without prices: the user is told, the board stays
        board.onDateSet(null, 2026, 10, 15);
        StartApp.follow(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(board, R.id.service_listView).contains("Gel manicure"));
    }
}
