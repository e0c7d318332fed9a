package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.welromex.content.ui.Main2Activity;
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

/** Job 22: the suppliers list from the drawer, and a supplier's own catalogue under its application id. */
@RunWith(RobolectricTestRunner.class)
public class SupplierFragmentTest {

    @Before
    public void setUp() {
        Screens.fresh();
        Store store = Backend.start().store();
        store.app("NAILS_CLUB").add("services", new JsonParser().parse(
                "[{\"id\": 20, \"name\": \"Gel polish\"}, {\"id\": 21, \"parent_id\": 20, \"name\": \"Red gel polish\", \"price\": \"8\"}]"));
        // the drawer hides STORE in the NAILS_APP company: the group runs as a company of its own
        // with the salon's data, suppliers and drawer, and the seed user is its admin
        Screens.addMenuItem("STORE", "Suppliers");
        JsonObject group = store.app("NAILS_GROUP");
        for (Map.Entry<String, JsonElement> entry : store.app("NAILS_APP").entrySet()) {
            if (!group.has(entry.getKey())) {
                group.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        group.getAsJsonObject("profile").addProperty("group_type", false);
        JsonObject anna = store.user("NAILS_APP", "anna@example.com");
        anna.addProperty("app_id", "NAILS_GROUP");
        anna.addProperty("is_admin", 1);
        Screens.prefs().edit().putString("application_id", "NAILS_GROUP").commit();
        Screens.savedSignIn();
    }

    @Test
    public void aSupplierShowsItsOwnPackages() {
        Main2Activity main = (Main2Activity) Screens.tapMenu(Screens.passIntro(Screens.start(null)), "STORE");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StartApp.follow(main);
        // the suppliers' tab shows
        ViewPager pager = main.findViewById(R.id.viewPager);
        SupplierFragment suppliers = (SupplierFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
        String text = StartApp.visibleText(suppliers.getView());
        assertTrue(text, text.contains("Nail Salons Club") && text.contains("Polish and tools for salons"));

        ListView list = suppliers.getView().findViewById(R.id.supplier_listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.follow(main);
        suppliers.getView().findViewById(R.id.services_button).performClick();
        StartApp.follow(main);
        text = StartApp.visibleText(suppliers.getView().findViewById(R.id.supplier_detail_container));
        assertTrue(text, text.contains("Nail Salons Club") && text.contains("Gel polish"));
        assertFalse(text, text.contains("Manicure"));
    }
}
