/*
 * Robolectric test of a category's products, opened by calling the main screen's
 * showProductsByCategoryId directly. The products screen must show the sub-category tabs and their
 * products. A click on the first product row opens ProductDetailActivity with that product's name.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A category's products, in a tab per sub-category, and a product's details. */
@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void aCategoryListsItsProductsAndOneOpens() {
        Main2Activity main = (Main2Activity) StartApp.launch();
        // Category id 1, titled "Manicure", is opened without going through the tabs.
        main.showProductsByCategoryId(1, "Manicure");
        Activity shown = StartApp.follow(main);
        assertTrue(shown instanceof ProductsActivity);
        String text = Screens.text(shown);
        // The two sub-category tabs of the category.
        assertTrue(text, text.contains("Classic manicure") && text.contains("Gel manicure"));
        // Product names as stored, including Vietnamese text.
        assertTrue(text, text.contains("Sơn gel đỏ") && text.contains("Dầu dưỡng móng"));

        RecyclerView products = shown.findViewById(R.id.products_recyclerView);
        // Position 0 is the first product, "Sơn gel đỏ", which the detail screen must show.
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = StartApp.follow(shown);
        assertTrue(detail instanceof ProductDetailActivity);
        text = Screens.text(detail);
        assertTrue(text, text.contains("Sơn gel đỏ"));
    }
}
