/*
 * Drives the suppliers' tab of the main screen under Robolectric against the stub backend. setUp
 * fills the NAILS_GROUP application with every NAILS_APP entry it lacks and makes the seed user
 * its admin. The helpers then walk from the drawer's STORE item to the first supplier's start
 * page, to its packages, and to a service added to the supplier's cart. The tests assert on
 * visible text, on the dialogs shown and on the supplier's records in the stub store, such as the
 * carts it received. The helpers build on each other: startPageOfFirstSupplier comes before
 * packagesOfFirstSupplier, and addRedGelPolish needs the package list already shown.
 */
package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import stub.backend.Backend;
import stub.backend.Store;

/** The suppliers list from the drawer, and a supplier's own catalogue under its application id. */
@RunWith(RobolectricTestRunner.class)
public class SupplierFragmentTest {

    @Before
    public void setUp() {
        // Screens.fresh runs before any other setup step, and every store edit below happens
        // before the saved sign-in and before any screen is started by a test.
        Screens.fresh();
        Store store = Backend.start().store();
        // the drawer hides STORE in the NAILS_APP company: the group runs as a company of its own
        // with the salon's data, suppliers and drawer, and the seed user is its admin
        Screens.addMenuItem("STORE", "Suppliers");
        JsonObject group = store.app("NAILS_GROUP");
        // Only keys the group lacks are copied, so any entry the group already holds keeps its own
        // value; deepCopy keeps later edits on one application from reaching the other's data.
        for (Map.Entry<String, JsonElement> entry : store.app("NAILS_APP").entrySet()) {
            if (!group.has(entry.getKey())) {
                group.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        // These flags go on whichever profile the group now has, its own or the one copied from
        // NAILS_APP just above.
        group.getAsJsonObject("profile").addProperty("group_type", false);
        group.getAsJsonObject("profile").addProperty("service_buy_online", 1);
        // The seed user is looked up under NAILS_APP but is moved to the group through app_id and
        // made its admin; the saved application_id then points the app at the group.
        JsonObject anna = store.user("NAILS_APP", "anna@example.com");
        anna.addProperty("app_id", "NAILS_GROUP");
        anna.addProperty("is_admin", 1);
        // commit writes synchronously, so the preference is stored before the saved sign-in that
        // follows.
        Screens.prefs().edit().putString("application_id", "NAILS_GROUP").commit();
        Screens.savedSignIn();
    }

    /** STORE, the first supplier, its Services: returns the suppliers' tab, which shows the supplier's packages. */
    private static SupplierFragment packagesOfFirstSupplier() {
        // Builds on startPageOfFirstSupplier, so the supplier's start page is already open in the
        // detail container.
        SupplierFragment suppliers = startPageOfFirstSupplier();
        Main2Activity main = (Main2Activity) suppliers.getActivity();
        // its start page: the gallery's pictures, and the Services button under them
        View top = suppliers.getView().findViewById(R.id.supplier_detail_container).findViewById(R.id.top_view);
        // The start page must be showing before its Services button is tapped; the gallery's first
        // child carries the first picture's description.
        assertTrue(top.isShown());
        ViewPager gallery = top.findViewById(R.id.slider_viewPager);
        assertEquals("Every colour on the wall", gallery.getChildAt(0).getContentDescription());
        View services = suppliers.getView().findViewById(R.id.services_button);
        assertTrue(services.isShown());
        services.performClick();
        StartApp.follow(main);
        // The same fragment comes back, now showing the packages, so callers read its detail
        // container rather than a new screen.
        return suppliers;
    }

    /** STORE, the first supplier: returns the suppliers' tab, which shows the supplier's start page. */
    private static SupplierFragment startPageOfFirstSupplier() {
        // The app starts with no extras, passes the intro and opens STORE from the drawer; idleFor
        // advances the main looper's clock by 300 ms so that delayed work posted up to then runs
        // before the pager is read.
        Main2Activity main = (Main2Activity) Screens.tapMenu(Screens.passIntro(Screens.start(null)), "STORE");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StartApp.follow(main);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The fragment is taken from the pager's current page, so opening STORE must have made the
        // suppliers' tab current.
        SupplierFragment suppliers = (SupplierFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
        // the suppliers' tab shows
        String text = StartApp.visibleText(suppliers.getView());
        // Passing the text as the message shows the whole visible text when the check fails.
        assertTrue(text, text.contains("Nail Salons Club") && text.contains("Polish and tools for salons"));

        ListView list = suppliers.getView().findViewById(R.id.supplier_listView);
        // performItemClick on the first child, at position 0 with id 0, opens the first supplier
        // as a tap on its row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.follow(main);
        return suppliers;
    }

    /** Adds YouTube videos with these ids to the first supplier's start page, in its middle and then its bottom section. */
    private static void clubVideos(String... ids) {
        // Id i goes to sections[i], so at most two ids fit; a third would index past the array and
        // throw ArrayIndexOutOfBoundsException.
        String[] sections = {"start_up_middle_session", "start_up_bottom_session"};
        for (int i = 0; i < ids.length; i++) {
            // Each video is appended to NAILS_CLUB's startup array in the stub store, so this must
            // run before the start page loads; Gson's fromJson(String) reads leniently and accepts
            // the single quotes and unquoted names.
            Backend.start().store().app("NAILS_CLUB").getAsJsonArray("startup").add(new Gson().fromJson(
                    "{id: '" + sections[i] + "', type: 'video', object: {youtube_id: '" + ids[i] + "'}}", JsonObject.class));
        }
    }

    /** Taps the supplier's package Gel polish, then its service Red gel polish, and adds that to the cart; returns the service's screen. */
    private static Activity addRedGelPolish(SupplierFragment suppliers) {
        View detail = suppliers.getView().findViewById(R.id.supplier_detail_container);
        ListView packages = detail.findViewById(R.id.package_listView);
        // Tapping the first package replaces the package list with that package's services.
        packages.performItemClick(packages.getChildAt(0), 0, 0);
        StartApp.follow(suppliers.getActivity());
        String text = StartApp.visibleText(detail);
        // contains is case-sensitive, so "Red gel polish" does not match "Gel polish"; the check
        // therefore passes only once the package name itself is gone.
        assertTrue(text, text.contains("Red gel polish") && !text.contains("Gel polish"));
        RecyclerView services = detail.findViewById(R.id.services_recyclerView);
        // The click goes to the row's content_view, not to the row's item view.
        services.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_view).performClick();
        Activity shown = StartApp.follow(suppliers.getActivity());
        assertTrue(shown instanceof ServiceDetailsActivity);
        // its cart row shows after half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown.findViewById(R.id.add_to_cart_imageButton).isShown());
        Screens.tap(shown, R.id.add_to_cart_imageButton);
        // The service's screen is returned because backFrom needs it to press back there.
        return shown;
    }

    /**
     * Back on the service's screen: the suppliers' tab shows again. Its screen pauses and resumes,
     * which ends the shared-element transition that opened the service's screen.
     */
    private static void backFrom(Activity service, SupplierFragment suppliers) {
        service.onBackPressed();
        // The pause and resume are called by hand after back, and idle then runs what they posted
        // on the main looper.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(suppliers.getActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(suppliers.getActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the detail's back button this many times. */
    private static void back(SupplierFragment suppliers, int times) {
        // With times 0 nothing is pressed; each press idles the main looper so that the next press
        // acts on the page just shown.
        for (int i = 0; i < times; i++) {
            suppliers.getView().findViewById(R.id.back_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSupplierShowsItsOwnPackages() {
        SupplierFragment suppliers = packagesOfFirstSupplier();
        String text = StartApp.visibleText(suppliers.getView().findViewById(R.id.supplier_detail_container));
        assertTrue(text, text.contains("Nail Salons Club") && text.contains("Gel polish"));
        // Manicure must not appear, so the list holds only the supplier's own package and not the
        // salon's services.
        assertFalse(text, text.contains("Manicure"));
    }

    @Test
    public void aServiceOfAPackageIsOrderedFromTheSupplierCartUnderTheSuppliersId() {
        SupplierFragment suppliers = packagesOfFirstSupplier();
        // The service must be in the supplier's cart before cart_view is tapped.
        backFrom(addRedGelPolish(suppliers), suppliers);
        suppliers.getView().findViewById(R.id.cart_view).performClick();
        Activity checkout = StartApp.follow(suppliers.getActivity());
        assertTrue(checkout instanceof CreateQuickOrderActivity);
        String text = Screens.text(checkout);
        assertTrue(text, text.contains("Red gel polish"));
        // Checkout takes three steps: next, then next again after the address, then the quote
        // request.
        Screens.tap(checkout, R.id.next_button);
        StartApp.follow(checkout);
        ((EditText) checkout.findViewById(R.id.address_textView)).setText("15 Pasteur Street");
        Screens.tap(checkout, R.id.next_button);
        StartApp.follow(checkout);
        Screens.tap(checkout, R.id.quote_me_button);
        StartApp.follow(checkout);
        // The cart is looked for in NAILS_CLUB's orders, not the group's: exactly one cart must
        // arrive there, and its first item's id is checked.
        JsonArray carts = Backend.start().store().app("NAILS_CLUB").getAsJsonObject("orders").getAsJsonArray("carts");
        assertEquals(1, carts.size());
        assertEquals(21, carts.get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsInt());
        Screens.tapDialog(Screens.OK);

        // back: the package list, then past the start page the supplier list
        back(suppliers, 1);
        text = StartApp.visibleText(suppliers.getView());
        assertTrue(text, text.contains("Gel polish") && !text.contains("Red gel polish"));
        back(suppliers, 2);
        text = StartApp.visibleText(suppliers.getView());
        assertTrue(text, text.contains("Polish and tools for salons"));
    }

    @Test
    public void leavingWithItemsInTheSupplierCartEmptiesItOnYes() {
        SupplierFragment suppliers = packagesOfFirstSupplier();
        backFrom(addRedGelPolish(suppliers), suppliers);
        // Three presses lead from the services back through the packages and the start page;
        // leaving with an item in the cart brings up the order_not_update dialog, and OK empties
        // the selection to 0.
        back(suppliers, 3);
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("order_not_update"), Screens.dialogMessage());
        Screens.tapDialog(Screens.OK);
        String text = StartApp.visibleText(suppliers.getView());
        assertTrue(text, text.contains("Polish and tools for salons"));
        assertEquals(0, NailSpaApplication.getInstance().getTotalSelectedSupplierServices());
    }

    @Test
    public void eachVideoOfTheStartPageShowsInItsOwnSection() {
        clubVideos("first", "second");
        SupplierFragment suppliers = startPageOfFirstSupplier();
        // The one-second idle lets the video fragments be added before the child fragment managers
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The detail fragment is tagged supplier_detail, and each video sits in that fragment's
        // own child manager under middle_view or bottom_view.
        FragmentManager detail = suppliers.getChildFragmentManager().findFragmentByTag("supplier_detail").getChildFragmentManager();
        assertEquals("first", ((YoutubeFragment) detail.findFragmentById(R.id.middle_view)).videoId);
        assertEquals("second", ((YoutubeFragment) detail.findFragmentById(R.id.bottom_view)).videoId);
    }

    @Test
    public void leavingTheStartPageBeforeItsVideoShowsReturnsToTheSuppliers() {
        clubVideos("first");
        SupplierFragment suppliers = startPageOfFirstSupplier();
        // Back is pressed before the one-second idle, so the start page is left while its video is
        // still pending, and the later idle must not bring it back.
        back(suppliers, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String text = StartApp.visibleText(suppliers.getView());
        assertTrue(text, text.contains("Polish and tools for salons"));
    }

    @Test
    public void packagesThatCameBackEmptyAreFetchedAgainOnServices() {
        JsonObject club = Backend.start().store().app("NAILS_CLUB");
        // remove returns the services it took out; they are kept so they can be restored after the
        // empty answer has shown data_empty.
        JsonElement services = club.remove("services");
        SupplierFragment suppliers = packagesOfFirstSupplier();
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("data_empty"), Screens.dialogMessage());
        Screens.tapDialog(Screens.OK);
        // The services are restored before Services is tapped again, so the second request finds
        // the packages.
        club.add("services", services);
        suppliers.getView().findViewById(R.id.services_button).performClick();
        StartApp.follow(suppliers.getActivity());
        String text = StartApp.visibleText(suppliers.getView().findViewById(R.id.supplier_detail_container));
        assertTrue(text, text.contains("Gel polish"));
    }
}
