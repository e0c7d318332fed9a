/*
 * Tests the chair board of the sales places screen, opened as the admin: filtering chairs, moving
 * an order to a free chair, adding items to a busy chair, and a split the target order refuses.
 * Popup menus can't be reached through the activity. So topWindow reads the last view the window
 * manager added, findList walks it depth first for a ListView, and tapPopupItem clicks the entry
 * with the given menu id. Tests change the stored orders directly before acting, then read the
 * same objects back to see what the server kept.
 */
package com.welromex.content.ui.salesspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SalesSpacesFragmentTest {
    private SalesPlacesActivity places;
    private RecyclerView tables;

    @Before
    public void setUp() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.ADMIN, Screens.ADMIN_PASSWORD);
        places = (SalesPlacesActivity) Screens.tapMenu(StartApp.launch(), "SALESPLACES");
        tables = places.findViewById(R.id.sales_places_recyclerView);
    }

    /** The view of the window shown last (the popup menu), from the window manager's list. */
    private static View topWindow() {
        // The window list is a private field of the framework's WindowManagerGlobal singleton, so
        // it is read by reflection. Any reflection failure becomes an IllegalStateException and
        // fails the test.
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            java.util.List<?> shown = (java.util.List<?>) views.get(global);
            // The last entry is the most recently added window, the popup just opened. An empty
            // list would throw here.
            return (View) shown.get(shown.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the entry with this id in the popup menu on screen. */
    static void tapPopupItem(int id) {
        ListView options = findList(topWindow());
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // The adapter's items are the menu's MenuItems. Every entry with a matching id is
            // clicked, using the child view at the same position.
            if (((MenuItem) options.getAdapter().getItem(i)).getItemId() == id) {
                options.performItemClick(options.getChildAt(i), i, i);
            }
        }
    }

    /**
     * Depth-first search that returns the first ListView it meets, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The chairs are listed with their state; the busy chair's order moves to a free one. */
    @Test
    public void orderMovesToAFreeChair() {
        // Three chairs in all. The opened filter leaves only chair 2, which carries the seeded
        // order.
        assertEquals(3, tables.getAdapter().getItemCount());
        places.findViewById(R.id.opened_view).performClick();
        StartApp.follow(places);
        assertEquals(1, tables.getAdapter().getItemCount());
        assertTrue(StartApp.visibleText(tables).contains("Chair 2"));

        tables.getChildAt(0).findViewById(R.id.more_imageView).performClick();
        StartApp.follow(places);
        tapPopupItem(R.id.action_move_table);
        StartApp.follow(places);
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The first entry of the choice dialog is the free chair picked as the target. A
        // confirmation dialog follows.
        choose.getRecyclerView().getChildAt(0).performClick();
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        StartApp.follow(places);

        // Stored order 3 now points at place 1. With the opened filter on, the only busy chair
        // shown is Chair 1.
        assertEquals(1, Screens.stored("orders").get(3).getAsJsonObject().get("sales_places_id").getAsInt());
        places.findViewById(R.id.opened_view).performClick();
        StartApp.follow(places);
        assertEquals("Chair 1", ((android.widget.TextView) tables.getChildAt(0).findViewById(R.id.name_textView)).getText().toString());
    }

    /** Move tapped before a free chair is chosen: the order stays on its chair and the screen goes on. */
    @Test
    public void moveWithoutAChosenChairKeepsTheOrder() {
        tables.getChildAt(1).findViewById(R.id.more_imageView).performClick();
        StartApp.follow(places);
        tapPopupItem(R.id.action_move_table);
        StartApp.follow(places);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        StartApp.follow(places);
        assertEquals(2, Screens.stored("orders").get(3).getAsJsonObject().get("sales_places_id").getAsInt());
    }

    /** Items added to a busy chair keep the option text of the lines its order already had. */
    @Test
    public void addedItemsKeepTheOrdersOptions() {
        JsonObject busy = Screens.stored("orders").get(3).getAsJsonObject();
        // An option text is put on the existing line in the store before the add screen opens. The
        // new item must then leave that text in place.
        busy.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("option_orther", "French tips");
        tables.getChildAt(1).findViewById(R.id.add_item).performClick();
        SalesAddTableActivity order = (SalesAddTableActivity) StartApp.follow(places);
        ((RecyclerView) order.findViewById(R.id.products_recyclerView)).getChildAt(1).findViewById(R.id.add_view).performClick();
        shadowOf(order).clickMenuItem(R.id.action_done);
        StartApp.follow(order);
        assertEquals(2, busy.getAsJsonArray("items").size());
        // The items JSON doubles as the failure message, so a failing run shows what was stored.
        assertTrue(busy.getAsJsonArray("items").toString(), busy.getAsJsonArray("items").toString().contains("\"French tips\""));
    }

    /** A split that the target chair's order refuses (it can no longer be changed) leaves the items on their chair. */
    @Test
    public void splitRefusedByTheTargetKeepsTheItems() {
        JsonArray orders = Screens.stored("orders");
        JsonObject busy = orders.get(3).getAsJsonObject();
        // A second line (id 6, item 5) is copied from the first, so the busy order has two lines
        // to split.
        JsonObject pedicure = busy.getAsJsonArray("items").get(0).getAsJsonObject().deepCopy();
        pedicure.addProperty("id", 6);
        pedicure.addProperty("item_id", "5");
        busy.getAsJsonArray("items").add(pedicure);
        // The copy becomes order 5 on chair 3 with status 1, the state the test title calls no
        // longer changeable. The app is launched again so the board loads it.
        JsonObject locked = busy.deepCopy();
        locked.addProperty("id", 5);
        locked.addProperty("sales_places_id", 3);
        locked.addProperty("status", 1);
        orders.add(locked);
        places = (SalesPlacesActivity) Screens.tapMenu(StartApp.launch(), "SALESPLACES");
        tables = places.findViewById(R.id.sales_places_recyclerView);

        tables.getChildAt(1).findViewById(R.id.more_imageView).performClick();
        StartApp.follow(places);
        tapPopupItem(R.id.action_split_table);
        StartApp.follow(places);
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        choose.getRecyclerView().getChildAt(1).performClick();
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        StartApp.follow(places);
        MaterialDialog pick = (MaterialDialog) ShadowDialog.getLatestDialog();
        pick.getRecyclerView().getChildAt(0).performClick();
        pick.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        StartApp.follow(places);
        assertEquals(2, busy.getAsJsonArray("items").size());
    }
}
