/*
 * Exercises the shops tab and the category screen: listing, text search, narrowing by category,
 * the open status of a shop whose hours belong to another time zone, and two searches sent back to
 * back. A search puts text in the search field and clicks the search icon, and StartApp.follow
 * then lets the answer arrive before the visible text is read. The open-status test reads the
 * status label in a category list, in search results, and on the navigator's map after tapping the
 * Thao Dien marker.
 */
package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.Marker;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.NavigatorActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shops tab lists the company's shops, searches them, and narrows them by category. */
@RunWith(RobolectricTestRunner.class)
public class ShopsListMapsFragmentTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void shopsTabListsAndSearchesTheShops() {
        Main2Activity main = (Main2Activity) StartApp.launch();
        ShopsListMapsFragment shops = main.mShopsListMapsFragment;
        String text = StartApp.visibleText(shops.getView());
        assertTrue(text, text.contains("Rosa Nails - Le Loi") && text.contains("Rosa Nails - Thao Dien"));

        ((EditText) shops.getView().findViewById(R.id.search_editText)).setText("quoc huong");
        // Neither shop name contains "quoc huong", yet Thao Dien is found, so the search matches
        // more than the listed name.
        shops.getView().findViewById(R.id.search_imageView).performClick();
        StartApp.follow(main);
        text = StartApp.visibleText(shops.getView());
        assertTrue(text, text.contains("Rosa Nails - Thao Dien"));
        assertFalse(text, text.contains("Rosa Nails - Le Loi"));

        // nothing found: the list empties and the user is told
        ((EditText) shops.getView().findViewById(R.id.search_editText)).setText("hanoi");
        shops.getView().findViewById(R.id.search_imageView).performClick();
        StartApp.follow(main);
        // A search with no result empties mShopList rather than keeping the previous shops, and
        // the latest dialog tells the user.
        assertEquals(0, shops.mShopList.size());
        assertFalse(StartApp.visibleText(shops.getView()).contains("Rosa Nails"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCategoryShowsOnlyItsShops() {
        // Set before launch so the category screen is in use.
        Screens.profile().addProperty("enable_category", 1);
        Main2Activity main = (Main2Activity) StartApp.launch();
        CategoriesShopFragment categories = main.mCategoriesShopFragment;
        String text = StartApp.visibleText(categories.getView());
        assertTrue(text, text.contains("Nail salons") && text.contains("Spa & pedicure"));

        RecyclerView list = categories.getView().findViewById(R.id.shop_category_recyclerView);
        // Position 1, the second category, is expected to hold Thao Dien but not Le Loi.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.follow(main);
        text = StartApp.visibleText(categories.getView());
        assertTrue(text, text.contains("Spa & pedicure") && text.contains("Rosa Nails - Thao Dien"));
        assertFalse(text, text.contains("Rosa Nails - Le Loi"));
    }

    /**
     * The lists compare the device's clock with the hours in the device's zone: Thao Dien, 12 hours
     * from the device, opened an hour ago its time, is listed open in a category, in a search and
     * on the navigator's map (the app's own shop list).
     */
    @Test
    public void aShopOpenAtItsOwnTimeIsListedOpen() {
        Screens.thaoDienOpenAtItsOwnTime();
        Screens.profile().addProperty("enable_category", 1);
        Screens.addMenuItem("NAVIGATOR", "Our salons");
        Main2Activity main = (Main2Activity) StartApp.launch();
        // The expected label is the translated "open" string rather than a literal, so the checks
        // follow the app's text.
        String open = NailSpaApplication.getInstance().getStringTranslated("open");

        CategoriesShopFragment categories = main.mCategoriesShopFragment;
        ((RecyclerView) categories.getView().findViewById(R.id.shop_category_recyclerView))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.follow(main);
        RecyclerView list = categories.getView().findViewById(R.id.shops_recyclerView);
        // Thao Dien is the only shop of this category, so it sits at position 0.
        assertEquals(open, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_textView)).getText().toString());

        ((EditText) categories.getView().findViewById(R.id.search_editText)).setText("thao");
        categories.getView().findViewById(R.id.search_imageView).performClick();
        StartApp.follow(main);
        // The list is fetched again after the search rather than reused from before it.
        list = categories.getView().findViewById(R.id.shops_recyclerView);
        assertEquals(open, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_textView)).getText().toString());

        Activity navigator = Screens.tapMenu(main, "NAVIGATOR");
        GoogleMap map = MapContents.mapOf(((NavigatorActivity) navigator).getSupportFragmentManager().findFragmentById(R.id.map));
        // Taps each marker whose title ends in Thao Dien; the status text is then that of the last
        // one tapped.
        for (Marker marker : MapContents.markers(map)) {
            if (marker.getTitle().endsWith("Thao Dien")) MapContents.tap(map, marker);
        }
        assertEquals(open, ((TextView) navigator.findViewById(R.id.status_textView)).getText().toString());
    }

    @Test
    public void aSearchWhileTheLastIsLoadingIsShown() {
        Main2Activity main = (Main2Activity) StartApp.launch();
        ShopsListMapsFragment shops = main.mShopsListMapsFragment;
        EditText search = shops.getView().findViewById(R.id.search_editText);
        // Two searches run without waiting between them: "hanoi" finds nothing, as the first test
        // shows, and "quoc huong" finds Thao Dien. Whichever answer comes last, the list must end
        // up showing the second search's shops.
        search.setText("hanoi");
        shops.getView().findViewById(R.id.search_imageView).performClick();
        search.setText("quoc huong");
        shops.getView().findViewById(R.id.search_imageView).performClick();
        StartApp.follow(main);
        String text = StartApp.visibleText(shops.getView());
        assertTrue(text, text.contains("Rosa Nails - Thao Dien"));
    }
}
