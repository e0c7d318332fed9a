/*
 * Runs one Robolectric test per promotion showing style, pairing each style string with the
 * fragment class that should display the promotions. The parameterized runner takes its rows from
 * styles(), builds an instance through the two-argument constructor, and runs setUp before the
 * test. The test stores the style as an app property, launches the app and opens the PROMOTION
 * menu. It then reaches the shown fragment through two nested child fragment managers and compares
 * its class. Only the Tile row goes on to tap a tile and check the photo screen it opens.
 */
package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.gallery.CarouselFragment;
import com.welromex.content.ui.gallery.CoverFlowFragment;
import com.welromex.content.ui.gallery.FlipCurlFragment;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.gallery.RotaryFragment;
import com.welromex.content.ui.gallery.SliderFragment;
import com.welromex.content.ui.gallery.SwipeStackFragment;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** The promotions show in the view of the showing style the company chose; in the Tile style a tapped tile opens its picture. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryShowFragmentTest {
    private final String style;
    private final Class<? extends Fragment> view;

    public GalleryShowFragmentTest(String style, Class<? extends Fragment> view) {
        this.style = style;
        this.view = view;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> styles() {
        // Six rows; the "{0}" name pattern labels each run by its style string, and Tile is
        // expected to show SliderFragment.
        return Arrays.asList(new Object[][]{{"CoverFlow", CoverFlowFragment.class}, {"Carousel", CarouselFragment.class},
                {"Tile", SliderFragment.class}, {"Cylinder", RotaryFragment.class}, {"StackView", SwipeStackFragment.class},
                {"Flip", FlipCurlFragment.class}});
    }

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void promotionsShowInTheCompanysStyle() {
        // Stored before StartApp.launch() so the app already holds the style when it starts.
        Screens.app().addProperty("promotion_showing_style", style);
        Activity main = StartApp.launch();
        Screens.tapMenu(main, "PROMOTION");
        // Runs what the main looper has queued for the next 300 ms, so the menu tap's posted work
        // is done before the fragments are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A missing fragment on either lookup ends the test with a NullPointerException on the
        // following line, not with an assertion failure.
        Fragment gallery = ((Main2Activity) main).mStartUpFragment.getChildFragmentManager().findFragmentByTag("gallery_fm");
        Fragment shown = gallery.getChildFragmentManager().findFragmentById(com.welromex.nailsapp.R.id.root_view);
        assertEquals(view, shown.getClass());
        assertNotNull(shown.getView());
        if (style.equals("Tile")) {
            // a tapped tile opens its picture among the promotions
            RecyclerView tiles = shown.getView().findViewById(com.welromex.nailsapp.R.id.pictures_listView);
            // Position 1 is the second tile, and its holder must already be laid out because
            // findViewHolderForAdapterPosition returns null otherwise; the title asserted below is
            // that tile's promotion.
            tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(com.welromex.nailsapp.R.id.item_img).performClick();
            Activity photo = StartApp.follow(main);
            assertTrue(photo instanceof PhotoDetailActivity);
            assertEquals("Spa pedicure with a free massage", photo.getTitle().toString());
        }
    }
}
