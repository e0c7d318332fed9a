/*
 * Robolectric tests cover the screens that show web content from menu entries. ABOUT and TERMS
 * load HTML text into a WebView, while WEBVIEW entries load an address taken from the entry's
 * description. Pages are checked through the WebView shadow's last loaded data or URL and through
 * which of the about, downloads and bottom menu views are visible.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.webkit.WebView;

@RunWith(RobolectricTestRunner.class)
public class WebContentActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** The about page shows the company's HTML from getWebContent, with the about extras. */
    @Test
    public void aboutPageShowsTheServersContent() {
        // ABOUT is tapped without addMenuItem, so the launched menu already carries that entry.
        Activity page = Screens.tapMenu(StartApp.launch(), "ABOUT");
        assertTrue(page instanceof WebContentActivity);
        WebView web = page.findViewById(R.id.content_webView);
        // getLastLoadDataWithBaseURL gives the HTML handed to loadDataWithBaseURL, so the check
        // reads the page text itself, not an address.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Since 2019 we care for hands and feet"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.about_extent_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.downloads_view).getVisibility());
    }

    /** Other info pages show only their content, without the about extras. */
    @Test
    public void termsPageHasNoAboutExtras() {
        Screens.addMenuItem("TERMS", "Terms");
        Activity page = Screens.tapMenu(StartApp.launch(), "TERMS");
        WebView web = page.findViewById(R.id.content_webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("moved up to two hours before"));
        assertEquals(View.GONE, page.findViewById(R.id.about_extent_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_menu_view).getVisibility());
    }

    /** A web link entry opens its address inside the app; one without an address says so and closes. */
    @Test
    public void webLinkOpensItsAddress() {
        Screens.addMenuItem("WEBVIEW1", "Book online").addProperty("description", "www.rosa-nails.example/booking");
        Screens.addMenuItem("WEBVIEW2", "Gift cards");
        // Both entries are tapped from the same main activity, one after the other.
        Activity main = StartApp.launch();
        Activity web = Screens.tapMenu(main, "WEBVIEW1");
        assertTrue(web instanceof WebViewActivity);
        assertEquals("http://www.rosa-nails.example/booking", shadowOf((WebView) web.findViewById(R.id.content_webView)).getLastLoadedUrl());

        // WEBVIEW2 was added without a description, so its WebViewActivity shows a dialog and
        // finishes once OK is tapped.
        Activity empty = Screens.tapMenu(main, "WEBVIEW2");
        assertTrue(empty instanceof WebViewActivity);
        Screens.tapDialog(Screens.OK);
        assertTrue(empty.isFinishing());
    }
}
