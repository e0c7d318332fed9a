/*
 * Robolectric tests of the Pinterest boards screen, which opens from the drawer only when the
 * profile has a pinterest_account. Boards come from the app's content. openBoard taps one board,
 * follows to PinterestActivity and waits in real time for its loading view to go. An empty board
 * shows a dialog whose OK finishes the feed. A recreate during loading must add exactly one
 * dialog, and with no account the tap only shows an alert.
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
import stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v7.widget.RecyclerView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinterestBoardsActivityTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** The company's boards come from its server; a board's feed shows its pins, an empty board says so. */
    @Test
    public void boardsFromTheServerShowTheirPins() throws Exception {
        // Without this account the drawer entry only shows a dialog; see the last test.
        Screens.profile().addProperty("pinterest_account", "rosanails");
        Screens.addMenuItem("PINTEREST", "Pinterest");
        Activity boards = Screens.tapMenu(StartApp.launch(), "PINTEREST");
        assertTrue(boards instanceof PinterestBoardsActivity);
        RecyclerView recycler = boards.findViewById(R.id.boards_recyclerView);
        String shown = StartApp.visibleText(recycler);
        assertTrue(shown, shown.contains("Winter nails") && shown.contains("Spa days"));

        Activity feed = openBoard(boards, 0);
        assertEquals(1, ((RecyclerView) feed.findViewById(R.id.pin_recyclerView)).getAdapter().getItemCount());
        // Lays the feed out again so the recycler binds its rows before their text is read.
        Screens.relayout(feed);
        String pins = StartApp.visibleText(feed.findViewById(R.id.pin_recyclerView));
        assertTrue(pins, pins.contains("Snowflake nail art") && pins.contains("White flakes on navy gel"));

        feed = openBoard(boards, 1);
        // The second board has no pins; its dialog's OK closes the feed.
        assertEquals(0, ((RecyclerView) feed.findViewById(R.id.pin_recyclerView)).getAdapter().getItemCount());
        Screens.tapDialog(Screens.OK);
        assertTrue(feed.isFinishing());
    }

    /**
     * Clicks the board view at that child position, which works because both boards are laid out
     * as children.
     */
    private static Activity openBoard(Activity boards, int position) throws InterruptedException {
        ((RecyclerView) boards.findViewById(R.id.boards_recyclerView)).getChildAt(position).performClick();
        Activity feed = StartApp.follow(boards);
        assertTrue(feed instanceof PinterestActivity);
        // Loading ends off the main thread, so this sleeps 100 ms and drains the main looper up to
        // 100 times, about 10 s, until the loading view leaves VISIBLE.
        for (int i = 0; i < 100 && feed.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, feed.findViewById(R.id.loading_view).getVisibility());
        return feed;
    }

    /** Turned while the boards load and none come: only the screen shown says so, not the one gone. */
    @Test
    public void turnedWhileLoadingOnlyTheShownScreenSaysSo() {
        Screens.profile().addProperty("pinterest_account", "rosanails");
        // An empty boards array, so loading finds no board and the screen reports it.
        Screens.app().getAsJsonObject("content").add("pinterest_boards", new com.google.gson.JsonArray());
        Screens.addMenuItem("PINTEREST", "Pinterest");
        Activity main = StartApp.launch();
        // Counts the dialogs already shown so only new ones are compared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity boards;
        // The tap and the recreate both run while the stub store's monitor is held, so the old
        // screen is gone before any backend work that locks the store can answer.
        synchronized (Backend.start().store()) {
            boards = Screens.tapMenu(main, "PINTEREST");
            boards.recreate();
        }
        StartApp.follow(boards);
        // One new dialog: the recreated screen shows it, the destroyed one does not.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    /** Without a Pinterest account in the profile the drawer entry only says so. */
    @Test
    public void noAccountOpensNothing() {
        Screens.addMenuItem("PINTEREST", "Pinterest");
        Activity main = StartApp.launch();
        // The tap leaves the main screen in front.
        assertEquals(main, Screens.tapMenu(main, "PINTEREST"));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
