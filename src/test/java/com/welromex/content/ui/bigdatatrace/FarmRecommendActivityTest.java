/*
 * Robolectric tests cover the farm-tracing screens reached from a TRACE menu entry with a saved
 * sign-in: the list of lands with their next tasks, a harvest's stamp request, the signed-out farm
 * tab, a land with no step left, and a reply arriving after the screen is destroyed. lands
 * measures and lays out the farm list so its rows get view holders, and row reads the shown text
 * of one of them. Backend and TraceApi records are changed before launch, or read after a tap, to
 * check what the server keeps.
 */
package com.welromex.content.ui.bigdatatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.backend.Backend;
import stub.backend.TraceApi;

@RunWith(RobolectricTestRunner.class)
public class FarmRecommendActivityTest {

    @Before
    public void startServer() {
        Screens.fresh();
        Screens.addMenuItem("TRACE", "Farm tasks");
        Screens.savedSignIn();
    }

    private static RecyclerView lands(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.farm_recyclerView);
        // Measuring at exactly 480 wide and at most 4000 high, then laying out at that size, makes
        // the RecyclerView bind its rows; without it findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        return StartApp.visibleText(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The trace menu lists the farmer's active lands that reached tracing, each with its next task. */
    @Test
    public void traceMenuListsActiveLandsWithTheirNextTask() {
        Activity screen = Screens.tapMenu(StartApp.launch(), "TRACE");
        assertTrue(screen instanceof FarmRecommendActivity);
        RecyclerView list = lands(screen);
        // lands 1 and 2 (field, cooperative) are left out of the trace-only list, land 6 waits for approval
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(row(list, 0), row(list, 0).contains("Pine slope") && row(list, 0).contains("Register for tracing"));
        assertTrue(row(list, 1), row(list, 1).contains("Keep the farming diary") && row(list, 1).contains("(Organic fertilizer around each tree)"));
        assertTrue(row(list, 2), row(list, 2).contains("Greenhouse 5") && row(list, 2).contains("Register the stamps"));

        // Row 0 is Pine slope, whose next task is registering for tracing, so its tap leads to
        // RegisterAccessActivity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(StartApp.follow(screen) instanceof RegisterAccessActivity);
    }

    /** A harvested land's stamps are requested once; asking again shows the harvest's state. */
    @Test
    public void stampsOfAHarvestAreRequestedOnce() {
        Activity recommend = Screens.tapMenu(StartApp.launch(), "TRACE");
        // Row 2 is Greenhouse 5, whose next task is registering the stamps, so its tap opens
        // RegistryStampActivity with the harvest's code, product and weight.
        lands(recommend).findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity stamp = StartApp.follow(recommend);
        assertTrue(stamp instanceof RegistryStampActivity);
        String shown = Screens.text(stamp);
        assertTrue(shown, shown.contains("264418") && shown.contains("Da Lat strawberry") && shown.contains("850 kg"));

        // The first save sends the request: the dialog confirms it, and the first harvest record
        // in the trace section gets status 1.
        stamp.findViewById(R.id.save_button).performClick();
        StartApp.follow(stamp);
        assertTrue(Screens.dialogMessage().contains("The stamps for Greenhouse 5 were requested"));
        assertEquals(1, TraceApi.records("trace", "harvests").get(0).getAsJsonObject().get("status").getAsInt());

        // A second save on the same screen does not ask again; the dialog shows the harvest's
        // waiting state.
        stamp.findViewById(R.id.save_button).performClick();
        StartApp.follow(stamp);
        assertEquals("Stamps requested: waiting for approval", Screens.dialogMessage());
    }

    /** Signed out, the farm tab says there is no farm, and its status view keeps a pull from reloading. */
    @Test
    public void signedOutTheFarmTabSaysThereIsNoFarm() {
        // Removing the saved email and password before launch leaves the app signed out, and the
        // profile places a RECOMMENDFARM tab in slot 2 so the farm fragment is created.
        Screens.prefs().edit().remove("login_email").remove("login_password").commit();
        Screens.profile().addProperty("tab_2", "Farms");
        Screens.profile().addProperty("tab_code_2", "RECOMMENDFARM");
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        Fragment farms = null;
        // The fragment is found by type among the support fragments; if none is a
        // RecommendFarmFragment, farms stays null and getView throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecommendFarmFragment) farms = fragment;
        }
        String shown = StartApp.visibleText(farms.getView());
        assertTrue(shown, shown.contains("You have no active farm."));
    }

    /** A land keeping the diary whose process has no step left opens its diary without a step. */
    @Test
    public void aLandWithNoStepLeftOpensItsDiary() {
        // Only the first step of the first trace process is kept: removing index 2 before index 1
        // keeps the indices right, since removing 1 first would shift the old third step to index
        // 1.
        JsonArray steps = Backend.start().store().section("trace").getAsJsonArray("processes").get(0).getAsJsonObject().getAsJsonArray("steps");
        steps.remove(2);
        steps.remove(1);
        Activity recommend = Screens.tapMenu(StartApp.launch(), "TRACE");
        RecyclerView list = lands(recommend);
        // Row 1 is Valley garden, which keeps the diary; with no step left, its tap opens
        // LandRegisteredActivity.
        assertTrue(row(list, 1), row(list, 1).contains("Valley garden"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(StartApp.follow(recommend) instanceof LandRegisteredActivity);
    }

    /** The screen closed while a land's record loads: the late answer opens nothing. */
    @Test
    public void aLateAnswerAfterTheScreenClosedOpensNothing() {
        Activity main = StartApp.launch();
        // The screen is built directly with a controller instead of through the menu, so it can be
        // paused, stopped and destroyed on demand; setup runs its start-up and follow settles its
        // first load.
        ActivityController<FarmRecommendActivity> controller = Robolectric.buildActivity(FarmRecommendActivity.class,
                new Intent(main, FarmRecommendActivity.class).putExtra("title", "Farm tasks")).setup();
        StartApp.follow(controller);
        lands(controller.get()).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row tap starts loading a land's record, and the activity is destroyed before follow
        // handles the reply; follow still returns the FarmRecommendActivity, so no new screen was
        // opened.
        controller.pause().stop().destroy();
        assertTrue(StartApp.follow(controller) instanceof FarmRecommendActivity);
    }
}
