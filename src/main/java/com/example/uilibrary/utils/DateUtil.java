package com.example.uilibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses dates in the device's time zone, with Western digits.
 */
public class DateUtil {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * The year, four digits, e.g. "2024".
     */
    public static String getYYYY(long millis) {
        return format("yyyy", millis);
    }

    /**
     * The day of the year, "001" to "366", so that days of one year compare and subtract across
     * month ends: 31 January is "031" and 1 February "032".
     */
    public static String getDD(long millis) {
        return format("DDD", millis);
    }

    /**
     * The date as "yyyy-MM-dd".
     */
    public static String getDay(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * The time formatted with the given pattern.
     */
    public static String getStrTime(String pattern, long millis) {
        return format(pattern, millis);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurDateStr() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    /**
     * The text parsed with the given pattern, or null when it does not match.
     */
    public static Date parse(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Day of the week as Calendar counts it (1 Sunday to 7 Saturday) of a "yyyy-MM-dd" date, or
     * of today when the date is empty or does not parse.
     */
    public static int getDayofweek(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null && date.length() > 0) {
            Date parsed = parse(date, "yyyy-MM-dd");
            if (parsed != null) {
                calendar.setTime(parsed);
            }
        }
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
