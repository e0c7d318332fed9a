/*
 * Robolectric test walks from the launcher's package-services tab into a service's details screen.
 * It then checks the cart string kept in shared preferences under main_cart_ids as add-to-cart and
 * buy-now are tapped, and the quick-order screen that buy-now starts. openGelManicure does the
 * navigation and cart reads the stored string; setUp sets service_buy_online to 1 on the company
 * profile before each test.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A service of the catalogue opens its details; a signed-in user adds it to the main cart. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
        // Set before StartApp.launch runs inside openGelManicure, so the profile already carries
        // the flag when the app starts.
        Screens.profile().addProperty("service_buy_online", 1);
    }

    /** Opens the Manicure package of the services tab and taps its second service (Gel manicure). */
    private static Activity openGelManicure() {
        Main2Activity main = (Main2Activity) StartApp.launch();
        // The package list is read from the services fragment's view; tapping position 0 and
        // following it replaces the content with that package's services, which are then looked up
        // again by their own id.
        RecyclerView packages = main.mPackageServicesFragment.getView().findViewById(R.id.package_recyclerView);
        packages.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.follow(main);
        RecyclerView services = main.mPackageServicesFragment.getView().findViewById(R.id.services_recyclerView);
        // Position 1 is the second service, and its content_view is clicked rather than the whole
        // row.
        services.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_view).performClick();
        Activity shown = StartApp.follow(main);
        // Idling the main looper for two seconds lets work posted with a delay on the details
        // screen run before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shown;
    }

    private static String cart(Activity activity) {
        return Utils.getSharedPreferences(activity).getString("main_cart_ids", "");
    }

    @Test
    public void aSignedInUserAddsTheServiceToTheCartAndBuys() {
        Screens.savedSignIn();
        Activity shown = openGelManicure();
        assertTrue(shown instanceof ServiceDetailsActivity);
        String text = Screens.text(shown);
        assertTrue(text, text.contains("Gel manicure") && text.contains("25"));

        Screens.tap(shown, R.id.add_to_cart_imageButton);
        Screens.tap(shown, R.id.add_to_cart_imageButton);
        // The cart string holds service id and quantity as id-quantity between spaces: two taps on
        // service 3 give " 3-2 ", and buy now raises the same entry to " 3-3 " instead of adding a
        // second one.
        assertEquals(" 3-2 ", cart(shown));
        Screens.tap(shown, R.id.buy_now_button);
        assertEquals(" 3-3 ", cart(shown));
        // getNextStartedActivity reads the intent the screen started from its shadow; the next
        // screen must be CreateQuickOrderActivity with main_cart set to true.
        Intent next = shadowOf(shown).getNextStartedActivity();
        assertEquals(CreateQuickOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("main_cart", false));
    }
}
