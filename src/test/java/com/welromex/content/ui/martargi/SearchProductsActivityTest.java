/*
 * Checks that an app of the agri shop type, with its second tab set to the market code, shows the
 * catalogue in that tab and finds products through its search. The test locates the market
 * fragment among the main activity's fragments and reads its visible text. It then opens the
 * search screen, sends a query as the keyboard's search action would, and follows the only result
 * through to its detail screen.
 */
package com.welromex.content.ui.martargi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An agri app's market tab shows the catalogue, and its search box finds products. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductsActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
        // All three profile values are set before StartApp.launch, so the launched main screen is
        // built with the market tab.
        Screens.profile().addProperty("type", "Mobile Shop Style Agri");
        Screens.profile().addProperty("tab_code_2", "AGRIMARKET");
        Screens.profile().addProperty("tab_2", "Market");
    }

    @Test
    public void theMarketShowsTheCatalogueAndTheSearchFindsProducts() {
        Main2Activity main = (Main2Activity) StartApp.launch();
        Fragment market = null;
        // The last AgriMarketFragment found is kept; if none is found, market stays null and
        // getView throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AgriMarketFragment) market = fragment;
        }
        String text = StartApp.visibleText(market.getView());
        assertTrue(text, text.contains("Manicure") && text.contains("Pedicure"));

        main.findViewById(R.id.search_view).performClick();
        Activity search = StartApp.follow(main);
        assertTrue(search instanceof SearchProductsActivity);
        EditText box = search.findViewById(R.id.search_editText);
        box.setText("GEL");
        // Sending IME_ACTION_SEARCH runs the search the way the keyboard's search key would,
        // without any click.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.results_listView);
        // The results list is read only after the reply has been handled, so its count reflects
        // the query "GEL".
        StartApp.follow(search);
        assertTrue(results.getCount() == 1);
        text = StartApp.visibleText(results);
        assertTrue(text, text.contains("Gel manicure"));

        // Clicking row 0 must open ServiceDetailsActivity, which the following assertion checks.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(StartApp.follow(search) instanceof ServiceDetailsActivity);
    }
}
