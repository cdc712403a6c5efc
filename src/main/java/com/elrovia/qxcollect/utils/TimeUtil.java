package com.elrovia.qxcollect.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time as text, and the whole days between two such texts.
 */
public class TimeUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getDate() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    public static String getCurrentTime() {
        return getDate();
    }

    public static String getTimeStamp() {
        // 14 digits at one-second resolution, so two calls within the same second return the same
        // text.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * Whole days from `from` to `to` ("yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd"); -1 when `to` is
     * earlier, empty or unreadable.
     */
    public static int dateDiff(String from, String to) {
        Date start = parse(from);
        Date end = parse(to);
        if (start == null || end == null || end.before(start)) {
            return -1;
        }
        // Truncates: two times 23 hours apart give 0 days, and 25 hours apart give 1.
        return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        // The ParsePosition form returns null on failure instead of throwing; the date-only form
        // is tried second.
        Date date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text, new ParsePosition(0));
        return date != null ? date : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text, new ParsePosition(0));
    }
}
