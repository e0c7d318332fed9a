/*
 * Checks the POS calendar page: a stored reservation dated today is listed, and an appointment
 * made through the new-appointment menu item is added to the list. The POS is launched with the
 * salon menus and the saved POS admin sign-in, then moved to its third page. The schedule screen's
 * result is handed back to the POS through Robolectric's shadow before the count is read again.
 */
package com.welromex.content.ui.mobilepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AppointmentFragmentTest {
    /** The POS calendar shows today's bookings, and an appointment scheduled from it joins them. */
    @Test
    public void calendarShowsTodayAndAScheduledAppointment() {
        Screens.fresh();
        Screens.addSalonMenus();
        // The first stored reservation is moved to today's date so that today's calendar has
        // exactly one booking to show.
        Screens.stored("reservations").get(0).getAsJsonObject().addProperty("reserve_date", LocalDate.now().toString());
        Screens.savedSignIn(Screens.POS_ADMIN, Screens.POS_ADMIN_PASSWORD);
        POSActivity pos = (POSActivity) StartApp.launch();
        ((ViewPager) pos.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The reply to the page change is handled before the fragment's list is read.
        StartApp.follow(pos);

        ListView events = pos.mAppointmentFragment.getView().findViewById(R.id.events_listView);
        assertEquals(1, events.getAdapter().getCount());
        assertTrue(StartApp.visibleText(events).contains("Anna Tran"));

        shadowOf(pos).clickMenuItem(R.id.action_new_appointment);
        ScheduleAppointmentActivity schedule = (ScheduleAppointmentActivity) StartApp.follow(pos);
        schedule.findViewById(R.id.schedule_button).performClick();
        // Scheduling closes the schedule screen.
        assertTrue(schedule.isFinishing());
        // The finished screen's result is handed to the POS by hand through the shadow, with the
        // schedule screen's own intent as its data.
        shadowOf(pos).receiveResult(shadowOf(pos).getNextStartedActivityForResult().intent, Activity.RESULT_OK, schedule.getIntent());
        StartApp.follow(pos);
        // The same list object now holds two entries: today's booking and the one just scheduled.
        assertEquals(2, events.getAdapter().getCount());
    }
}
