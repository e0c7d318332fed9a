/*
 * Robolectric test of the lottery screen, reached from the drawer's LOTTERY item by a saved
 * signed-in user. Digits typed on the pad fill two-digit pairs, and the submit is traced in the
 * stub backend's records. A second visit must show the sent numbers with the picker hidden.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    /**
     * Runs before each test: reset, add the LOTTERY item, and sign in.
     */
    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("LOTTERY", "Lucky numbers");
        Screens.savedSignIn();
    }

    /**
     * Reads a pair button's label, the text the pad's digits are typed into.
     */
    private static String pair(Activity screen, int id) {
        return ((Button) screen.findViewById(id)).getText().toString();
    }

    /** Today's numbers are typed on the pad and sent once; the next visit shows them from the server. */
    @Test
    public void todaysNumbersAreSentOnceAndShownAgain() {
        // the menu keeps LOTTERY once the country by IP is known: the first start learns it, the user opens the app again
        StartApp.launch();
        Activity main = StartApp.launch();
        Activity lottery = Screens.tapMenu(main, "LOTTERY");
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.pick_lottery_view).getVisibility());
        // Taps 4, 2, 0 and 7; digits fill the pairs two at a time, so pair 1 reads "42" and pair 2
        // reads "07".
        for (int id : new int[]{R.id.b4_button, R.id.b2_button, R.id.b0_button, R.id.b7_button}) {
            Screens.tap(lottery, id);
        }
        assertEquals("42", pair(lottery, R.id.pair1_button));
        assertEquals("07", pair(lottery, R.id.pair2_button));
        Screens.tap(lottery, R.id.submit_button);
        StartApp.follow(lottery);
        assertEquals(View.GONE, lottery.findViewById(R.id.pick_lottery_view).getVisibility());

        // The last trace record is this submit; its pairs are sent as numbers, so "07" arrives as
        // 7.
        JsonArray picks = TraceApi.records("lottery", "picks");
        JsonObject pick = picks.get(picks.size() - 1).getAsJsonObject();
        assertEquals(42, pick.get("pair_1").getAsInt());
        assertEquals(7, pick.get("pair_2").getAsInt());
        // Only two pairs were typed, so no third pair is sent.
        assertEquals(false, pick.has("pair_3"));

        lottery.finish();
        // Opened again from the same main screen after this one finishes; the picker is hidden and
        // pair 1 shows the numbers from the server.
        Activity again = Screens.tapMenu(main, "LOTTERY");
        assertEquals(View.GONE, again.findViewById(R.id.pick_lottery_view).getVisibility());
        assertEquals("42", pair(again, R.id.pair1_button));
    }
}
