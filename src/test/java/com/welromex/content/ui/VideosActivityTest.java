/*
 * Robolectric tests cover the video screens: the category tree opened from a VIDEOS menu entry,
 * and the video list of the Manicure tutorials leaf under Nail care. They also cover the player's
 * back handling and the reloading and paging of that list against the content held by the backend.
 * openManicureTutorials is the shared path to the list: it adds the entry, launches, expands Nail
 * care, opens Manicure tutorials and lays the list out so its rows exist.
 */
package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** The video categories as a tree by their order; a leaf lists its videos, newest first. */
    @Test
    public void categoryListsItsVideos() {
        Screens.addMenuItem("VIDEOS", "Videos");
        Activity videos = Screens.tapMenu(StartApp.launch(), "VIDEOS");
        assertTrue(videos instanceof VideosActivity);
        String tree = StartApp.visibleText(videos.findViewById(R.id.category_slide_content_view));
        // indexOf returns -1 for a missing title, which would still pass the order check, so the
        // >= 0 test is needed to require that Salon tours is shown at all.
        assertTrue(tree, tree.indexOf("Salon tours") < tree.indexOf("Nail care") && tree.indexOf("Salon tours") >= 0);
        // Manicure tutorials sits under Nail care, so it is not shown until Nail care is clicked
        // below; that second click is what opens ListVideosActivity.
        assertFalse(tree, tree.contains("Manicure tutorials"));

        Screens.clickText(videos, videos.findViewById(R.id.category_slide_content_view), "Nail care");
        Activity list = Screens.clickText(videos, videos.findViewById(R.id.category_slide_content_view), "Manicure tutorials");
        assertTrue(list instanceof ListVideosActivity);
        android.support.v7.widget.RecyclerView recycler = list.findViewById(R.id.videos_recyclerView);
        assertEquals(2, recycler.getAdapter().getItemCount());
        String shown = StartApp.visibleText(recycler);
        assertTrue(shown, shown.indexOf("A French manicure at home") < shown.indexOf("Gel manicure step by step"));
        // the player's poster shows the company's direct ads
        assertEquals("Winter gel manicure -20%", ((com.daimajia.slider.library.SliderLayout) list.findViewById(R.id.direct_ads_sliderLayout)).getCurrentSlider().getDescription());
    }

    /** A company without video categories gets a notice, and the screen closes. */
    @Test
    public void noCategoriesClosesTheScreen() {
        // An empty video_categories array in the content before launch is what leads the screen to
        // its notice dialog.
        Screens.app().getAsJsonObject("content").add("video_categories", new com.google.gson.JsonArray());
        Screens.addMenuItem("VIDEOS", "Videos");
        Activity videos = Screens.tapMenu(StartApp.launch(), "VIDEOS");
        Screens.tapDialog(Screens.OK);
        assertTrue(videos.isFinishing());
    }

    /** Back while a video plays folds the player away and pauses it; the next back leaves the list. */
    @Test
    public void backPausesThePlayingVideoThenLeaves() {
        ListVideosActivity list = openManicureTutorials();
        RecyclerView recycler = list.findViewById(R.id.videos_recyclerView);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // One second of idling lets the work posted by the row tap run, so the back presses meet a
        // playing video; only the second back finishes the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.onBackPressed();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    /** Left by the up arrow while a video plays: the list opened next leaves on the first back. */
    @Test
    public void aListOpenedAfterOneLeftPlayingLeavesOnBack() {
        ListVideosActivity list = openManicureTutorials();
        ((RecyclerView) list.findViewById(R.id.videos_recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Leaving through the up arrow, android.R.id.home, while the video plays; a list opened
        // afterwards must finish on its first back, so no playing state carries over to it.
        shadowOf(list).clickMenuItem(android.R.id.home);
        list = openManicureTutorials();
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    /** Reload, tapped again while it runs, shows the first page once, and paging goes on past it. */
    @Test
    public void reloadShowsThePageOnceAndPagesOn() {
        ListVideosActivity list = openManicureTutorials();
        com.google.gson.JsonArray videos = Screens.app().getAsJsonObject("content").getAsJsonArray("videos");
        // Ten more videos, rosaNew10 to rosaNew19, are added to category 2 of the content after
        // the list opened, so only reload can bring them in.
        for (int i = 10; i < 20; i++) {
            videos.add(new com.google.gson.JsonParser().parse("{\"category_id\":2,\"youtube_id\":\"rosaNew" + i
                    + "\",\"caption\":\"New look " + i + "\",\"published_date\":\"2026-12-" + i + " 10:00:00\",\"thumbnail\":[]}"));
        }
        // Reload is clicked twice before follow, so the second tap comes while the first is still
        // running; the list must then hold one page of 10, not 20.
        shadowOf(list).clickMenuItem(R.id.reload);
        shadowOf(list).clickMenuItem(R.id.reload);
        StartApp.follow(list);
        RecyclerView recycler = list.findViewById(R.id.videos_recyclerView);
        assertEquals(10, recycler.getAdapter().getItemCount());
        Screens.relayout(list);
        // After relayout, scrolling far down reaches the list's end and asks for the next page; 12
        // is the ten videos added plus the two shown before, so the second page adds 2.
        recycler.scrollBy(0, 100000);
        StartApp.follow(list);
        assertEquals(12, recycler.getAdapter().getItemCount());
    }

    private static ListVideosActivity openManicureTutorials() {
        Screens.addMenuItem("VIDEOS", "Videos");
        Activity videos = Screens.tapMenu(StartApp.launch(), "VIDEOS");
        Screens.clickText(videos, videos.findViewById(R.id.category_slide_content_view), "Nail care");
        Activity list = Screens.clickText(videos, videos.findViewById(R.id.category_slide_content_view), "Manicure tutorials");
        // relayout gives the list a size so RecyclerView creates row views; without them
        // findViewHolderForAdapterPosition returns null in the tests that tap a row.
        Screens.relayout(list);
        return (ListVideosActivity) list;
    }
}
