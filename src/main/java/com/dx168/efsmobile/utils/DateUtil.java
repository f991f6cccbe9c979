package com.dx168.efsmobile.utils;

import org.joda.time.DateTime;

/**
 * Date helpers for the order history list, on epoch milliseconds in the default time zone.
 */
public class DateUtil {

    /**
     * Midnight starting the day of timeMs, so all orders of one calendar day share a header id.
     */
    public static long transformDataToHeaderId(long timeMs) {
        return new DateTime(timeMs).withTimeAtStartOfDay().getMillis();
    }

    /**
     * The time of day on a 24-hour clock, e.g. "13:05:00".
     */
    public static String formatHour(long timeMs) {
        return com.nortevio.tools.DateUtil.format(timeMs, "HH:mm:ss");
    }
}
