package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * The quick deal screen lists the quick-deal items; a swipe to the right buys one with
 * points, a swipe to the left sells one back for points.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickDealActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
        for (JsonElement service : Screens.app().getAsJsonArray("services")) {
            JsonObject record = service.getAsJsonObject();
            if (record.get("id").getAsInt() == 3) {
                record.addProperty("quick_deal", 1); // priced on the latest price board: buy 21, sell 26
            }
        }
        Screens.addMenuItem("QUICKDEAL", "Quick deal");
        Screens.addMenuItem("ITEMS", "Gold"); // an app with items: the user holds some
        Screens.savedSignIn();
    }

    /** A horizontal swipe over the first row, from x1 to x2, then the row's click; follows the server's reply. */
    private static void swipe(Activity shown, ListView list, float x1, float x2) {
        View.OnTouchListener detector = shadowOf(list).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        detector.onTouch(list, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, 10, 0));
        detector.onTouch(list, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x2, 10, 0));
        detector.onTouch(list, MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x2, 10, 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.follow(shown);
    }

    private static int held(int itemId) {
        for (JsonElement item : Screens.app().getAsJsonObject("orders").getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("item_id").getAsInt() == itemId) {
                return item.getAsJsonObject().get("amount").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void swipesBuyAnItemWithPointsAndSellItBack() {
        Screens.app().getAsJsonObject("orders").getAsJsonArray("items").remove(0); // the user holds none until buying
        Activity shown = Screens.tapMenu(StartApp.launch(), "QUICKDEAL");
        assertTrue(shown instanceof QuickDealActivity);
        ListView list = shown.findViewById(R.id.service_listView);
        assertEquals(1, list.getCount());
        TextView points = shown.findViewById(R.id.my_points_textView);
        assertEquals("42", points.getText().toString());

        swipe(shown, list, 50, 400);
        assertEquals("16", points.getText().toString());
        assertEquals(1, held(3));

        swipe(shown, list, 400, 50);
        assertEquals("37", points.getText().toString());
        assertEquals(0, held(3));
    }

    @Test
    public void tapOpensTheServicesDetails() {
        Activity shown = Screens.tapMenu(StartApp.launch(), "QUICKDEAL");
        ListView list = shown.findViewById(R.id.service_listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(StartApp.follow(shown) instanceof ServiceDetailsActivity);
    }
}
