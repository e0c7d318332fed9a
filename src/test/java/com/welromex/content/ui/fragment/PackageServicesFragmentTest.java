/*
 * Checks the services tab: the package list, one package's services, paging through a long
 * services list, and the app being paused or closed while services load. The last two tests build
 * the main screen with an ActivityController so they can drive pause, stop, restart and destroy
 * themselves. They tap while holding the monitor of the stub backend's store. As the in-code
 * comment says, this keeps the server busy until the block is left, so the answer comes only after
 * the lifecycle steps inside it.
 */
package com.welromex.content.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.backend.Backend;

/** The services tab shows the service packages, and a package its services, page by page. */
@RunWith(RobolectricTestRunner.class)
public class PackageServicesFragmentTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void aPackageListsItsServices() {
        Main2Activity main = (Main2Activity) StartApp.launch();
        PackageServicesFragment services = main.mPackageServicesFragment;
        String text = StartApp.visibleText(services.getView());
        assertTrue(text, text.contains("Manicure") && text.contains("Pedicure") && text.contains("Waxing"));

        RecyclerView packages = services.getView().findViewById(R.id.package_recyclerView);
        packages.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.follow(main);
        text = StartApp.visibleText(services.getView());
        assertTrue(text, text.contains("Classic manicure") && text.contains("Gel manicure"));
        // These belong to other packages, so their absence shows the list was narrowed to the
        // tapped package.
        assertFalse(text, text.contains("Spa pedicure") || text.contains("Waxing"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        JsonArray services = Screens.app().getAsJsonArray("services");
        // Adds twenty services, ids 101 to 120, under parent 6, which the package tapped at
        // position 2 is expected to own.
        for (int i = 1; i <= 20; i++) {
            JsonObject wax = new JsonObject();
            wax.addProperty("id", 100 + i);
            wax.addProperty("parent_id", 6);
            wax.addProperty("name", "Wax " + i);
            wax.addProperty("price", "5");
            services.add(wax);
        }
        Main2Activity main = (Main2Activity) StartApp.launch();
        PackageServicesFragment tab = main.mPackageServicesFragment;
        RecyclerView packages = tab.getView().findViewById(R.id.package_recyclerView);
        packages.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartApp.follow(main);
        RecyclerView list = tab.getView().findViewById(R.id.services_recyclerView);
        // Worked count: 15 items after the first load, 20 after one scroll to the end, and still
        // 20 after another, so no further load adds items once all are in.
        assertEquals(15, list.getAdapter().getItemCount());

        // A 100000-pixel scroll is far past the list's height and is meant to reach its last item.
        list.scrollBy(0, 100000);
        StartApp.follow(main);
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        StartApp.follow(main);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /** The main screen as the launcher opens it, with its lifecycle in the test's hands. */
    private static ActivityController<Main2Activity> mainScreen() {
        // A second Main2Activity is built from the launched one's intent; setup() moves it through
        // create, start and resume, and follow settles its pending work.
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, StartApp.launch().getIntent()).setup();
        StartApp.follow(main);
        return main;
    }

    /** A package tapped, then the app sent to the background before the server answers: its services show on return. */
    @Test
    public void servicesThatComeInTheBackgroundShowOnReturn() {
        ActivityController<Main2Activity> main = mainScreen();
        PackageServicesFragment tab = main.get().mPackageServicesFragment;
        RecyclerView packages = tab.getView().findViewById(R.id.package_recyclerView);
        // the server is busy until the app has gone to the background
        synchronized (Backend.start().store()) {
            packages.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Pause, state saving and stop all happen before the lock is released, so the answer
            // reaches a stopped screen.
            main.pause().saveInstanceState(new Bundle()).stop();
        }
        StartApp.follow(main);
        // The same instance comes back, and the tab fragment captured before stopping must now
        // show the package's services.
        main.restart().resume();
        StartApp.follow(main);
        String text = StartApp.visibleText(tab.getView());
        assertTrue(text, text.contains("Classic manicure"));
    }

    /** Leaving while a package's services load: the progress wheel's time and the answer both come after the screen is gone. */
    @Test
    public void leavingWhileServicesLoad() {
        ActivityController<Main2Activity> main = mainScreen();
        RecyclerView packages = main.get().mPackageServicesFragment.getView().findViewById(R.id.package_recyclerView);
        synchronized (Backend.start().store()) {
            packages.findViewHolderForAdapterPosition(0).itemView.performClick();
            main.pause().stop().destroy();
            // Advancing a second while the lock is still held lets the delayed progress-wheel work
            // run after destroy and before any answer; the test passes if nothing throws and the
            // activity stays destroyed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        StartApp.follow(main);
        assertTrue(main.get().isDestroyed());
    }
}
