package com.bellerio.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting and day boundaries, in local time.
 */
public class DateUtils {

    private DateUtils() {
    }

    public static String format(long time, String pattern) {
        return StringUtil.formatTime(time, pattern);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        return StringUtil.toDate(text, pattern);
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * The start (00:00:00.000) of the day holding time.
     */
    public static long truncate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long toDayTimestamp(long time) {
        return truncate(time);
    }

    /**
     * The last millisecond of the day holding time.
     */
    public static long endOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(truncate(time));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * time relative to now, such as "5 minutes ago"; a day or more back gives the date.
     */
    public static String formatRelativeTime(Context context, long time, long now) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(time, now,
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
