/*
 * Checks DateUtil against fixed timestamps built by millis in the JVM's default time zone. It
 * covers getDD as a day count within the year, getYYYY as the year, formatting and parsing in both
 * directions, and the day of the week from "yyyy-MM-dd" text.
 */
package com.example.uilibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

    /**
     * Month is zero-based, like the Calendar constants passed in, and seconds are fixed at 0.
     */
    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set with six fields leaves MILLISECOND untouched, so without clear() each
        // timestamp would carry the current milliseconds and the exact round trip in
        // formatsAndParses would fail.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void neighbourDaysDifferByOneAcrossAMonthEnd() {
        long lastOfJanuary = millis(2023, Calendar.JANUARY, 31, 23, 0);
        long firstOfFebruary = millis(2023, Calendar.FEBRUARY, 1, 8, 0);
        int earlier = Integer.parseInt(DateUtil.getDD(lastOfJanuary));
        int later = Integer.parseInt(DateUtil.getDD(firstOfFebruary));
        // January 31 is day 31 and February 1 is day 32, so the expected difference is 1.
        assertEquals(1, later - earlier);
        assertEquals("2023", DateUtil.getYYYY(firstOfFebruary));
    }

    @Test
    public void sameDayOfMonthInAnotherMonthIsAnotherDay() {
        int march = Integer.parseInt(DateUtil.getDD(millis(2024, Calendar.MARCH, 15, 12, 0)));
        int april = Integer.parseInt(DateUtil.getDD(millis(2024, Calendar.APRIL, 15, 12, 0)));
        // Both dates are the 15th, yet the expected difference is 31, so getDD must count days
        // within the year, not the month. In leap-year 2024, March 15 is 31+29+15 = 75 and April
        // 15 is 106.
        assertEquals(31, april - march);
    }

    @Test
    public void yearEndIsSeenInTheYear() {
        long newYearsEve = millis(2023, Calendar.DECEMBER, 31, 22, 0);
        long newYear = millis(2024, Calendar.JANUARY, 1, 9, 0);
        assertEquals(2023, Integer.parseInt(DateUtil.getYYYY(newYearsEve)));
        assertEquals(2024, Integer.parseInt(DateUtil.getYYYY(newYear)));
        assertEquals(1, Integer.parseInt(DateUtil.getDD(newYear)));
        assertEquals(365, Integer.parseInt(DateUtil.getDD(newYearsEve)));
    }

    @Test
    public void formatsAndParses() {
        long time = millis(2019, Calendar.MAY, 4, 13, 5);
        assertEquals("2019-05-04", DateUtil.getDay(time));
        assertEquals("2019-05-04 13:05:00", DateUtil.getStrTime("yyyy-MM-dd HH:mm:ss", time));
        Date parsed = DateUtil.parse("2019-05-04 13:05:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals(time, parsed.getTime());
        // Text that does not fit the pattern is expected to give null rather than throw.
        assertNull(DateUtil.parse("13:05", "yyyy-MM-dd HH:mm:ss"));
        assertTrue(DateUtil.getCurDateStr().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void dayOfWeekCountsFromSunday() {
        assertEquals(Calendar.SUNDAY, DateUtil.getDayofweek("2024-06-02"));
        assertEquals(Calendar.MONDAY, DateUtil.getDayofweek("2024-06-03"));
        // An empty date is expected to fall back to today's day of the week.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), DateUtil.getDayofweek(""));
    }
}
