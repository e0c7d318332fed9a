package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;
import stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shop of the list opens its details, with hours, contact and the services it offers. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** The launcher's shop list, then the shop whose name ends with this. */
    private static Activity openShop(String nameEnd) {
        Main2Activity main = (Main2Activity) StartApp.launch();
        RecyclerView list = main.mShopsListMapsFragment.getView().findViewById(R.id.shops_recyclerView);
        int shop = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_textView))
                .getText().toString().endsWith(nameEnd) ? 0 : 1;
        list.findViewHolderForAdapterPosition(shop).itemView.performClick();
        return StartApp.follow(main);
    }

    @Test
    public void aShopOfTheListShowsItsDetails() {
        Activity shown = openShop("Le Loi");

        assertTrue(shown instanceof ShopDetailsActivity);
        String text = Screens.text(shown);
        assertTrue(text, text.contains("Rosa Nails - Le Loi") && text.contains("+84 28 3822 0101")
                && text.contains("leloi@rosa-nails.example") && text.contains("12 Le Loi, District 1"));
        // the services of this shop, from the server's shop details
        assertTrue(text, text.contains("Classic manicure") && text.contains("Gel manicure"));
        // open 09:00 - 20:00 in the shop's time, closed on Sundays
        assertEquals("09:00 - 20:00", ((TextView) shown.findViewById(R.id.monday_textView)).getText().toString());
        assertEquals(shown.getString(R.string.p4_closed), ((TextView) shown.findViewById(R.id.sunday_textView)).getText().toString());
    }

    /** A message sent as the screen turns: its answer, coming after the turn, finds the old screen gone and does nothing. */
    @Test
    public void aMessageAnsweredAfterTheScreenTurned() {
        Activity shown = openShop("Le Loi");
        ((TextView) shown.findViewById(R.id.your_name_editText)).setText("Linh");
        ((TextView) shown.findViewById(R.id.phone_editText)).setText("0901 234 567");
        ((TextView) shown.findViewById(R.id.message_editText)).setText("Open on Sunday?");
        synchronized (Backend.start().store()) {
            shown.findViewById(R.id.contact_send_button).performClick();
            shown.recreate();
        }
        StartApp.follow(shown);
        assertTrue(shown.isDestroyed());
    }

    /** The status compares the shop's clock with its own hours: Thao Dien, 12 hours from the device, opened an hour ago. */
    @Test
    public void aShopOpenAtItsOwnTimeShowsOpen() {
        Screens.thaoDienOpenAtItsOwnTime();

        Activity shown = openShop("Thao Dien");
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("opening"),
                ((TextView) shown.findViewById(R.id.status_button)).getText().toString());
    }
}
