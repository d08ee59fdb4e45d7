/*
 * Formats dates as text and moves a date to the first or last instant of its day, using the JVM's
 * default time zone and locale; every method gives null for a null date.
 */
package com.cz.framework;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new SimpleDateFormat is made on each call because that class keeps mutable state and is
     * not thread-safe.
     */
    public static String dateToStr(Date date, String format) {
        return date == null ? null : new SimpleDateFormat(format).format(date);
    }

    public static String formatDateToStr(Date date, String format) {
        return dateToStr(date, format);
    }

    public static String dateToYMDHMS(Date date) {
        return dateToStr(date, YMDHMS);
    }

    public static String dateToYMDHMSNo(Date date) {
        return dateToStr(date, "yyyyMMddHHmmss");
    }

    public static String getNowTime() {
        return dateToYMDHMS(new Date());
    }

    /**
     * 00:00:00.000 of the date's day; null for null.
     */
    public static Date getDateFirst(Date date) {
        return date == null ? null : dayAt(date, 0, 0, 0, 0);
    }

    /**
     * 23:59:59.999 of the date's day; null for null.
     */
    public static Date getDateLast(Date date) {
        return date == null ? null : dayAt(date, 23, 59, 59, 999);
    }

    /**
     * Keeps the year, month and day from the date and sets only the time fields; e.g. 14:30 on a
     * day with 23, 59, 59, 999 gives that day's 23:59:59.999.
     */
    private static Date dayAt(Date date, int hour, int minute, int second, int milli) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, milli);
        return c.getTime();
    }
}
