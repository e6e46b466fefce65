package com.netease.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates, and the device and stream helpers the requests use.
 */
public class DateUtil {

    private static final String SERVER_DATE = "EEE MMM dd HH:mm:ss Z yyyy";

    /** Milliseconds of a server date such as "Tue Dec 15 10:20:30 +0800 2026"; 0 when unreadable. */
    public static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(SERVER_DATE, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseTime(String date) {
        return parseDate(date);
    }
}
