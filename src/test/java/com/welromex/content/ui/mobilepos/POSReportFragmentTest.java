/*
 * Drives the point-of-sale screen as the admin user and checks its report page. After a fresh
 * start with the salon menus loaded and a saved sign-in, the pager is turned to the report and its
 * bill list and total are read for today. The period dialog then widens the range, and the same
 * two views are read again.
 */
package com.welromex.content.ui.mobilepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class POSReportFragmentTest {
    /** The report shows today's paid bills, and the last 7 days' after choosing that period. */
    @Test
    public void reportListsThePaidBillsOfThePeriod() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        POSActivity pos = (POSActivity) StartApp.launch();
        ((ViewPager) pos.findViewById(R.id.viewPager)).setCurrentItem(3);
        StartApp.follow(pos);

        View report = null;
        // The report's view is reached through the fragment manager's list by type; if several
        // fragments matched, the last one would win.
        for (android.support.v4.app.Fragment fragment : pos.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof POSReportFragment) report = fragment.getView();
        }
        ListView bills = report.findViewById(R.id.order_listView);
        assertEquals(1, bills.getAdapter().getCount());
        assertTrue(((TextView) report.findViewById(R.id.total_amount_textView)).getText().toString().startsWith("25"));

        report.findViewById(R.id.dashboard_view).performClick();
        ListView periods = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking position 1 of the dialog's list picks the second period, the last 7 days, after
        // which the same list holds two bills.
        periods.performItemClick(periods.getChildAt(1), 1, 1);
        StartApp.follow(pos);
        assertEquals(2, bills.getAdapter().getCount());
        assertTrue(((TextView) report.findViewById(R.id.total_amount_textView)).getText().toString().startsWith("67"));
    }
}
