/*
 * Formats times as text: the current time as "yyyy-MM-dd HH:mm:ss", or a "time ago" label for a
 * Date or a string in that same pattern. The label method parses strings through toDate and then
 * compares the gap to fixed unit lengths, from largest to smallest.
 */
package com.example.hitpool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 *
 */

public class DateUtils {

    private final static long minute = 60 * 1000;// 1分钟

    private final static long hour = 60 * minute;// 1小时

    private final static long day = 24 * hour;// 1天

    /**
     * A month is taken as 31 days, so every month label uses this fixed length and not the real
     * calendar month.
     */
    private final static long month = 31 * day;// 月

    /**
     * 12 months of 31 days makes a year of 372 days in milliseconds.
     */
    private final static long year = 12 * month;// 年

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 获取当前时间的提示
     */
    public static String getTimeFormatText(Object time) {
        // Inputs that are neither a String nor a Date leave date null, and the method returns
        // null.
        Date date = null;

        if (time instanceof String) {
            date = toDate(time);
        }
        if (time instanceof Date) {
            date = (Date) time;
        }

        if (date == null) {
            return null;
        }

        // Example: a gap of 5,400,000 ms is more than one hour (3,600,000 ms) but not more than a
        // day, so the result is 1 followed by 个小时前. The comparisons are strict, so a gap of
        // exactly 60,000 ms still reaches 刚刚.
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        // Gaps of one minute or less reach this line, and so do times in the future, since their
        // diff is negative.
        return "刚刚";
    }

    /*
     * 字符转时间
     */
    private static Date toDate(Object time) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // When the string does not match the pattern, the ParseException is swallowed and null
            // is returned, which makes getTimeFormatText return null.
            date = formater.parse((String) time);
        } catch (ParseException e) {
        }
        return date;
    }
}
