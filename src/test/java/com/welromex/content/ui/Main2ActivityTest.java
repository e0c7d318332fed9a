package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.content.db.DBHelper;
import com.welromex.content.services.ConnectivityReceiver;
import com.welromex.content.ui.fragment.OrderMapsFragment;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen, and the refresh of the app's data that each main screen does for the next start. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void mainScreenShowsTheCompanyTabsMenuAndUser() {
        Screens.savedSignIn();
        Activity main = Screens.passIntro(Screens.start(null));
        assertTrue(main instanceof Main2Activity);
        String tabs = StartApp.visibleText(main.findViewById(R.id.smartTabLayout));
        assertEquals("Home\nFind us\nServices\n", tabs);
        assertEquals("Offers of the month\nFind us\nAbout us\nContact\nSettings\n", Screens.menuNames(main));
        assertEquals("Anna Tran", ((TextView) main.findViewById(R.id.nav_user_name_textView)).getText().toString());
    }

    /** With GPS tracking on, a main screen that is destroyed (here recreated on rotation) takes its network receiver with it. */
    @Test
    public void destroyedMainScreenDropsItsTrackingReceiver() {
        Screens.savedSignIn();
        Screens.profile().addProperty("is_gps_app_tracking", 1);
        Screens.prefs().edit().putBoolean("gps_tracker", true).commit();
        Activity main = Screens.passIntro(Screens.start(null));
        main.recreate();
        StartApp.follow(main);
        long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof ConnectivityReceiver).count();
        assertEquals(1, receivers);
    }

    @Test
    public void serverChangesReachTheNextStart() {
        Screens.passIntro(Screens.start(null));
        Screens.passIntro(Screens.start(null));
        Screens.addMenuItem("CONTACT", "Write to us");
        JsonArray slides = Screens.app().getAsJsonObject("introductions").getAsJsonArray("slides");
        slides.remove(1);

        Activity main = Screens.passIntro(Screens.start(null));
        assertFalse(Screens.menuNames(main).contains("Write to us"));
        assertEquals(1, new DBHelper(RuntimeEnvironment.getApplication()).getAllIntroductions(true).size());

        main = Screens.passIntro(Screens.start(null));
        assertTrue(Screens.menuNames(main).contains("Write to us"));
    }

    /** The shipper leaves the app and comes back later: the orders map polls again and shows an order that came meanwhile. */
    @Test
    public void theOrdersMapPollsAgainWhenTheShipperComesBack() {
        OrderMapsFragment orders = shipperOrdersMap();
        tapEmptyMap(orders);
        assertEquals(1, orderMarkers(orders).size());

        Activity main = orders.getActivity();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        JsonObject another = Screens.storedCart(2).deepCopy();
        another.addProperty("id", 4);
        another.addProperty("order_code", "RN-0004");
        another.addProperty("receive_map_latitude", 10.78);
        Screens.app().getAsJsonObject("orders").getAsJsonArray("carts").add(another);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        StartApp.follow(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StartApp.follow(main);
        assertEquals(2, orderMarkers(orders).size());
    }

    /** Closing the order sheet while a poll waits reloads the orders at once; the poll then runs alone, 15 s after that reload. */
    @Test
    public void closingTheOrderSheetLeavesOnePoll() {
        OrderMapsFragment orders = shipperOrdersMap();
        tapEmptyMap(orders);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tapEmptyMap(orders);
        Marker shown = orderMarkers(orders).get(0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        StartApp.follow(orders.getActivity());
        assertEquals(Collections.singletonList(shown), orderMarkers(orders));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StartApp.follow(orders.getActivity());
        assertFalse(orderMarkers(orders).contains(shown));
    }

    /** Opening the "Orders" tab shows the order that waits for a shipper, without a tap on the map. */
    @Test
    public void theOrdersMapShowsTheWaitingOrderWhenItOpens() {
        assertEquals(1, orderMarkers(shipperOrdersMap()).size());
    }

    /** The map comes back to the front: the shippers around reload, and the order stays on the map. */
    @Test
    public void theOrderStaysWhenTheShippersReload() {
        OrderMapsFragment orders = shipperOrdersMap();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(orders.getActivity());
        instrumentation.callActivityOnResume(orders.getActivity());
        StartApp.follow(orders.getActivity());
        assertEquals(1, orderMarkers(orders).size());
    }

    /** Another shipper takes the only waiting order: the next reload finds none, and its marker leaves the map. */
    @Test
    public void anOrderTakenMeanwhileLeavesTheMap() {
        OrderMapsFragment orders = shipperOrdersMap();
        assertEquals(1, orderMarkers(orders).size());

        Screens.storedCart(2).addProperty("status", 1);
        tapEmptyMap(orders);
        assertEquals(0, orderMarkers(orders).size());
    }

    /** The seed's shipper, near Thao Dien, on the app's "Orders" tab: the map of orders waiting for a shipper. */
    private static OrderMapsFragment shipperOrdersMap() {
        JsonObject profile = Screens.profile();
        profile.addProperty("tab_4", "Orders");
        profile.addProperty("tab_code_4", "ORDERS");
        Screens.savedSignIn("minh@example.com", "ship123");
        Screens.deviceAt(10.803, 106.733);
        Activity main = StartApp.launch();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        StartApp.follow(main);
        Screens.relayout(main);
        return ((Main2Activity) main).mOrderMapsFragment;
    }

    /** A tap in the middle of the map, where the shipper is and no marker: it closes the order sheet and reloads the orders. */
    private static void tapEmptyMap(OrderMapsFragment orders) {
        View map = orders.getView().findViewById(R.id.map);
        Screens.fingerTap((View) map.getParent(), map);
        StartApp.follow(orders.getActivity());
    }

    /** The orders' markers on the map; the shippers' markers carry no order. */
    private static List<Marker> orderMarkers(OrderMapsFragment orders) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : MapContents.markers(MapContents.mapOf(orders.getView().findViewById(R.id.map)))) {
            if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
                found.add(marker);
            }
        }
        return found;
    }
}
