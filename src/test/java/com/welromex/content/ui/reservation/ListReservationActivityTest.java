package com.welromex.content.ui.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welromex.content.object.Shop;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.Screens;
import com.welromex.nailsandspa.StartApp;
import com.welromex.nailsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListReservationActivityTest {
    private ListReservationActivity list;

    @Before
    public void setUp() {
        Screens.fresh();
        Screens.addSalonMenus();
        Screens.savedSignIn();
        list = (ListReservationActivity) Screens.tapMenu(StartApp.launch(), "RESERVATION");
    }

    /** Opens the form from the list with shop 1 (09:00-20:00) and staff 1 (09:00-17:00) on this day of January 2027. */
    private ReservationActivity form(int day) {
        list.findViewById(R.id.fab).performClick();
        ReservationActivity form = (ReservationActivity) StartApp.follow(list);
        form.onDateSet(null, 2027, 0, day);
        form.setCurrentShop(new Gson().fromJson("{\"id\":1,\"name\":\"Rosa Nails - Le Loi\"}", Shop.class));
        form.setCurrentStaff(NailSpaApplication.getInstance().mStaffs.get(0), true);
        return form;
    }

    /** Books staff 1 at shop 1 on 6 January 2027 from the time given, and sends the form. */
    private ReservationActivity book(String fromTime) {
        ReservationActivity form = form(6);
        form.setFromTimeSelected(fromTime);
        ((EditText) form.findViewById(R.id.reservation_message_editText)).setText("A gel manicure with a French tip, please");
        form.findViewById(R.id.reservation_send_button).performClick();
        StartApp.follow(form);
        return form;
    }

    /** The customer's reservations are listed, and a new one is stored and listed after the form. */
    @Test
    public void customerBooksAnAppointment() {
        ListView rows = list.findViewById(R.id.reservation_listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(StartApp.visibleText(rows).contains("05-01-2027"));

        ReservationActivity form = book("14:00");
        Screens.tapDialog(Screens.OK);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, form.getIntent());
        StartApp.follow(list);

        JsonObject stored = Screens.stored("reservations").get(Screens.stored("reservations").size() - 1).getAsJsonObject();
        assertEquals("2027-01-06", stored.get("reserve_date").getAsString());
        assertEquals("14:30", stored.get("to_time").getAsString());
        assertEquals(1, stored.get("staff_id").getAsInt());
        assertEquals(2, rows.getAdapter().getCount());
    }

    /** A staff member already booked at that time: the server refuses, the app says the time conflicts. */
    @Test
    public void aBookedTimeIsRefused() {
        Screens.stored("reservations").get(0).getAsJsonObject().addProperty("reserve_date", "2027-01-06");
        int before = Screens.stored("reservations").size();
        book("10:00");
        assertEquals(NailSpaApplication.getInstance().getStringTranslated("time_was_conflict"), Screens.dialogMessage());
        assertEquals(before, Screens.stored("reservations").size());
    }

    /** A row of the services dialog that the list reuses for another service shows that service's own choice. */
    @Test
    public void aReusedServiceRowShowsItsOwnChoice() {
        ReservationActivity form = form(6);
        Screens.tap(form, R.id.services_interested_textView);
        ListView services = Screens.dialog().findViewById(R.id.staff_listView);
        View row = services.getAdapter().getView(0, null, services);
        row.performClick();
        assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());

        row = services.getAdapter().getView(1, row, services);
        assertFalse(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
        row = services.getAdapter().getView(0, row, services);
        assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
    }

    /** The time picker shows staff 1's booked time (10:00 on 5 January) and the times outside the staff member's hours as taken. */
    @Test
    public void thePickerShowsTheStaffMembersTakenTimes() {
        ReservationActivity form = form(5);
        form.findViewById(R.id.reservation_from_time_button).performClick();
        StartApp.follow(form);
        RecyclerView times = Screens.dialog().findViewById(R.id.time_recyclerView);
        assertTrue(slot(times, "10:00").isSelected());
        assertFalse(slot(times, "09:30").isSelected());
        times.scrollToPosition(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(slot(times, "17:00").isSelected());
    }

    /** The picker's button of this time, among those it shows. */
    private static Button slot(RecyclerView times, String hour) {
        for (int i = 0; i < times.getChildCount(); i++) {
            Button button = times.getChildAt(i).findViewById(R.id.hour_button);
            if (hour.contentEquals(button.getText())) return button;
        }
        throw new AssertionError("no slot " + hour);
    }

    /** Cancelling from the row's swipe menu: the server drops the reservation, the list empties. */
    @Test
    public void customerCancelsFromTheList() {
        ListView rows = list.findViewById(R.id.reservation_listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Screens.clickText(list, rows.getChildAt(0), "Cancel");
        Screens.tapDialog(Screens.OK);
        StartApp.follow(list);
        assertEquals(0, Screens.stored("reservations").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, rows.getAdapter().getCount());
    }
}
