/*
 * Exercises the gallery and promotion screens reached from the drawer, against the company data
 * exposed by Screens. A gallery picked from the list is returned as an activity result, which the
 * test hands back to the launching screen by hand with receiveResult. The launching screen then
 * shows the pictures in the company's style, either as a slider on the home tab or as a rotary on
 * the POS. Other tests check that a changed gallery replaces the copy cached in the local
 * database, and that an empty gallery list closes.
 */
package com.welromex.content.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welromex.content.db.DBHelper;
import com.welromex.content.gallery.RotaryAdapter;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** The drawer's gallery list; the chosen gallery's pictures show on the home tab. */
    @Test
    public void chosenGalleryShowsOnTheHomeTab() {
        // The GALLERY item must be in the drawer before launch, because it is opened through
        // tapMenu.
        Screens.addMenuItem("GALLERY", "Photos");
        Activity main = StartApp.launch();
        Activity galleries = Screens.tapMenu(main, "GALLERY");
        assertTrue(galleries instanceof GalleryActivity);
        RecyclerView list = galleries.findViewById(R.id.galleries_recyclerView);
        // The list must hold exactly one gallery row, because child 0 is the one tapped below.
        assertEquals(1, list.getChildCount());
        assertTrue(StartApp.visibleText(list).contains("Our salon"));

        Screens.fingerTap(list, list.getChildAt(0));
        assertEquals(Activity.RESULT_OK, shadowOf(galleries).getResultCode());
        // The result is handed to main by hand with receiveResult, using the gallery screen's own
        // intent as the request.
        shadowOf(main).receiveResult(galleries.getIntent(), Activity.RESULT_OK, shadowOf(galleries).getResultIntent());
        StartApp.follow(main);
        View shown = main.findViewById(R.id.gallery_view);
        assertEquals(View.VISIBLE, shown.getVisibility());
        ViewPager pager = shown.findViewById(R.id.slider_viewPager);
        // The home tab's slider holds the chosen gallery's three pictures.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Our reception in District 1", pager.getChildAt(0).getContentDescription());

        pager.getChildAt(0).performClick();
        Activity details = StartApp.follow(main);
        assertTrue(details instanceof PhotoDetailActivity);
        // The newline makes "Reception" match only where it ends a line of the details text.
        assertTrue(Screens.text(details).contains("Reception\n"));
    }

    /** On the POS, the chosen gallery opens in the company's style, here the rotary (Cylinder), with its pictures. */
    @Test
    public void posShowsTheChosenGalleryOnTheRotary() {
        // The showing style is set before launch, so the POS opens the chosen gallery as a rotary.
        Screens.app().addProperty("promotion_showing_style", "Cylinder");
        Screens.addSalonMenus();
        Screens.addMenuItem("GALLERY", "Photos");
        // Signing in as the POS admin makes launch open the POS screen instead of the main screen.
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        Activity pos = StartApp.launch();
        Activity galleries = Screens.tapMenu(pos, "GALLERY");
        RecyclerView list = galleries.findViewById(R.id.galleries_recyclerView);
        Screens.fingerTap(list, list.getChildAt(0));
        shadowOf(pos).receiveResult(galleries.getIntent(), Activity.RESULT_OK, shadowOf(galleries).getResultIntent());
        Activity rotary = StartApp.follow(pos);

        assertTrue(rotary instanceof RotaryActivity);
        RecyclerView carousel = rotary.findViewById(R.id.list_vertical);
        assertEquals(3, carousel.getAdapter().getItemCount());
        assertTrue(StartApp.visibleText(carousel).contains("Our reception in District 1"));
        // the centred first picture was marked once the layout was done
        assertEquals(10, ((RotaryAdapter) carousel.getAdapter()).mPosition[0]);
    }

    /** A gallery changed on the server is newer than the app's cached copy, which the next start replaces. */
    @Test
    public void changedGalleryReplacesTheCachedOne() {
        // The first launch caches the gallery; the name is then changed on the server side, and
        // after the second launch getGallery(1) must return the new name from the local database.
        StartApp.launch();
        Screens.app().getAsJsonArray("galleries").get(0).getAsJsonObject().addProperty("name", "Our new salon");
        StartApp.launch();
        assertEquals("Our new salon", new DBHelper(RuntimeEnvironment.getApplication()).getGallery(1).getName());
    }

    /** A company without galleries gets a notice, and the list closes. */
    @Test
    public void noGalleriesClosesTheList() {
        // Removing the first gallery and the first startup entry leaves the company with no
        // galleries; the notice's OK closes the list.
        Screens.app().getAsJsonArray("galleries").remove(0);
        Screens.app().getAsJsonArray("startup").remove(0);
        Screens.addMenuItem("GALLERY", "Photos");
        Activity galleries = Screens.tapMenu(StartApp.launch(), "GALLERY");
        assertTrue(galleries instanceof GalleryActivity);
        Screens.tapDialog(Screens.OK);
        assertTrue(galleries.isFinishing());
    }

    /** The drawer's promotions show on the home tab, only those running today, in the company's style. */
    @Test
    public void promotionsShowOnlyTheCurrentOnes() {
        Activity main = StartApp.launch();
        Screens.tapMenu(main, "PROMOTION");
        // The 300 ms idle lets the home tab fill its slider; its count of 2 excludes promotions
        // that are not running today.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewPager pager = main.findViewById(R.id.gallery_view).findViewById(R.id.slider_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Winter gel manicure -20%", pager.getChildAt(0).getContentDescription());
    }
}
