/*
 * Parses a "yyyy-MM-dd" day into a Date at midnight in the device's default time zone, making a
 * new formatter on every call.
 */
package com.example.feng.mybabyonline.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions.
 */
public class TimeUtil {

    /**
     * @param date a day as "yyyy-MM-dd"
     */
    public static Date DateToStamp(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
    }
}
