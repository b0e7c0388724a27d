/*
 * Formats timestamps for a feed-style display. timeLogic measures the elapsed seconds from
 * postTime to now and picks a relative label for seconds, minutes, hours, yesterday or the day
 * before, or falls back to month-day text through dateToString. The other helpers read the current
 * year, shift the current month or year by one, or parse a string into a Date with a caller-given
 * pattern.
 */
package com.example.feng.mybabyonline.support.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * description：处理获取当前时间的工具类
 */

public class CircleTimeUtils {
    /**
     * Month-day pattern with no year, using the default locale and time zone; one static instance
     * is shared by every call.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd");

    /**
     * 获取日期 类似于朋友圈的时间
     *
     * @param postTime
     * @return
     */
    public static String timeLogic(long postTime) {
        Calendar calendar = Calendar.getInstance();// 此时打印它获取的是系统当前时间
        long now = calendar.getTimeInMillis();
        // postTime is in milliseconds, and integer division truncates the difference. A future
        // postTime gives negative seconds, which match none of the ranges and fall through to the
        // date branch.
        long seconds = (now - postTime) / 1000;

        StringBuffer time = new StringBuffer();
        if (seconds >= 0 && seconds < 60) {
            time.append(seconds + "秒前");
        } else if (seconds >= 60 && seconds < 60 * 60) {
            time.append(seconds / 60 + "分钟前");
        } else if (seconds >= 60 * 60 && seconds < 60 * 60 * 24) {
            time.append(seconds / 3600 + "小时前");
        } else if (seconds >= 60 * 60 * 24 && seconds < 60 * 60 * 24 * 2) {
            time.append("昨天");
        } else if (seconds >= 60 * 60 * 24 * 2 && seconds < 60 * 60 * 24 * 3) {
            time.append("前天");
        } else {
            time.append(dateToString(postTime));
        }
        return time.toString();
    }

    /**
     * Date转成日期,不保留年份显示 08-05
     */
    public static String dateToString(long postTime) {
        // 初始化Calendar日历对象
        Calendar cal = Calendar.getInstance();
        Date date = new Date(postTime);
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR); // 获取年
        if (year == getYear()) {
            return DATE_FORMAT.format(date);
        } else {
            return DATE_FORMAT.format(date);
        }

    }

    /**
     * 获取当前年份
     *
     * @return 年份
     */

    public static int getYear() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        return year;
    }

    /**
     * 将字符窜转化为日期
     *
     * @param data
     * @param format
     * @return
     */
    public static Date strToDate(String data, String format) {
        // Returns null for empty input or unparseable text; the ParseException is only printed.
        Date date = null;
        if (!TextUtils.isEmpty(data)) {
            DateFormat df = new SimpleDateFormat(format);
            try {
                date = df.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }


    public static int getLastYear() {
        Calendar cal = Calendar.getInstance();
        // Calendar rolls the fields itself, so the result is always the current year minus one.
        cal.add(Calendar.YEAR, -1);
        int year = cal.get(Calendar.YEAR);
        return year;
    }

    public static int getNextYear() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        int year = cal.get(Calendar.YEAR);
        return year;
    }

    public static int getLastMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, and adding 1 gives 1–12. In January, subtracting a month
        // yields December (11), which is returned as 12.
        return month + 1;
    }

    public static int getNextMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        int month = cal.get(Calendar.MONTH);
        return month + 1;
    }
}
