package com.welromex.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

    @Before
    public void setUp() {
        Backend.stop();
        // a new process: no user or data of an earlier test
        com.welromex.nailsandspa.NailSpaApplication.getInstance().releaseInstance();
        StartApp.useLocalServer();
    }

    /** Job 55: the video categories as a tree by their order; a leaf lists its videos, newest first. */
    @Test
    public void categoryListsItsVideos() {
        ContentMenu.add("VIDEOS", "Videos");
        Activity videos = ContentMenu.choose(StartApp.launch(), "VIDEOS");
        assertTrue(videos instanceof VideosActivity);
        String tree = StartApp.visibleText(videos.findViewById(R.id.category_slide_content_view));
        assertTrue(tree, tree.indexOf("Salon tours") < tree.indexOf("Nail care") && tree.indexOf("Salon tours") >= 0);
        assertFalse(tree, tree.contains("Manicure tutorials"));

        clickText(videos.findViewById(R.id.category_slide_content_view), "Nail care");
        clickText(videos.findViewById(R.id.category_slide_content_view), "Manicure tutorials");
        Activity list = StartApp.follow(videos);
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
        Backend.start().store().app("NAILS_APP").getAsJsonObject("content").add("video_categories", new com.google.gson.JsonArray());
        ContentMenu.add("VIDEOS", "Videos");
        Activity videos = ContentMenu.choose(StartApp.launch(), "VIDEOS");
        ContentMenu.confirm();
        assertTrue(videos.isFinishing());
    }

    /** Clicks the nearest clickable view around the text view showing this text. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
