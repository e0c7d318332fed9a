/*
 * Checks Shop.getStatus against opening hours parsed with plain Gson from JSON shaped like the
 * server's. The cases cover ordinary open and closed times, a day with empty hours (NA), a day
 * whose hours are both 00:00 (CLOSED) and a listed public holiday. They also cover hours that run
 * past midnight and 12-hour times with AM or PM.
 */
package com.welromex.content.object;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The opening status that the shop lists and details show, from hours as the server sends them. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Builds a Calendar in the default time zone at the given local time with seconds set to zero;
     * milliseconds keep their current value. The month is zero-based, like the Calendar constants
     * the tests pass, and the second getStatus argument is always false here.
     */
    private static int statusAt(Shop shop, int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        return shop.getStatus(calendar, false);
    }

    @Test
    public void statusFollowsHoursClosedDaysHolidaysAndNightHours() {
        // Only Monday, Tuesday, Friday and Sunday have hour keys, so the other days are left unset
        // on the parsed Shop.
        Shop shop = new Gson().fromJson("{\"timezone\": 7,"
                + " \"working_hour_from_monday\": \"09:00\", \"working_hour_to_monday\": \"20:00\","
                + " \"working_hour_from_tuesday\": \"\", \"working_hour_to_tuesday\": \"\","
                + " \"working_hour_from_friday\": \"22:00\", \"working_hour_to_friday\": \"02:00\","
                + " \"working_hour_from_sunday\": \"00:00\", \"working_hour_to_sunday\": \"00:00\","
                + " \"public_holidays\": [{\"date\": \"2027-01-04\", \"description\": \"New Year holiday\"}]}", Shop.class);
        // Monday 14 December 2026
        assertEquals(Shop.OPEN, statusAt(shop, 2026, Calendar.DECEMBER, 14, 10, 30));
        // 20:30 is past Monday's 20:00 closing time, so the status turns CLOSED.
        assertEquals(Shop.CLOSED, statusAt(shop, 2026, Calendar.DECEMBER, 14, 20, 30));
        // a Monday that is a public holiday
        assertEquals(Shop.CLOSED, statusAt(shop, 2027, Calendar.JANUARY, 4, 10, 30));
        // no hours given on Tuesday; Sunday is a closed day
        assertEquals(Shop.NA, statusAt(shop, 2026, Calendar.DECEMBER, 15, 10, 30));
        // Sunday's 00:00 to 00:00 reads as a closed day, not as open round the clock.
        assertEquals(Shop.CLOSED, statusAt(shop, 2026, Calendar.DECEMBER, 20, 10, 30));
        // Friday's hours run past midnight
        assertEquals(Shop.OPEN, statusAt(shop, 2026, Calendar.DECEMBER, 18, 23, 0));
        // 01:00 on Friday comes before that day's 22:00 opening, yet it is expected to be OPEN.
        // The early hours are treated as inside the overnight 22:00 to 02:00 window.
        assertEquals(Shop.OPEN, statusAt(shop, 2026, Calendar.DECEMBER, 18, 1, 0));
        // Noon falls between the 02:00 close and the 22:00 opening, so the status is CLOSED.
        assertEquals(Shop.CLOSED, statusAt(shop, 2026, Calendar.DECEMBER, 18, 12, 0));
    }

    @Test
    public void twelveInAmPmHoursIsNoonOrMidnight() {
        // These times carry AM or PM suffixes, and single-digit hours have no leading zero.
        Shop shop = new Gson().fromJson("{\"working_hour_from_monday\": \"12:00PM\", \"working_hour_to_monday\": \"6:00PM\","
                + " \"working_hour_from_tuesday\": \"9:00AM\", \"working_hour_to_tuesday\": \"12:00AM\"}", Shop.class);
        // Monday opens at noon; Tuesday closes at midnight
        assertEquals(Shop.CLOSED, statusAt(shop, 2026, Calendar.DECEMBER, 14, 10, 0));
        // Monday's 12:00PM is read as noon, so 10:00 on the line above is before opening.
        // Tuesday's 12:00AM closing is read as midnight at the end of the day, so 13:00 lies
        // inside 9:00AM to 12:00AM.
        assertEquals(Shop.OPEN, statusAt(shop, 2026, Calendar.DECEMBER, 15, 13, 0));
    }
}
