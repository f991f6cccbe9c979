package com.nortevio.tools;

import org.joda.time.DateTime;

/**
 * Date helpers on epoch milliseconds in the default time zone.
 */
public class DateUtil {

    /**
     * Formats with a Joda pattern, e.g. format(t, "yyyy-MM-dd HH:mm") gives "2017-03-08 09:30".
     */
    public static String format(long timeMs, String pattern) {
        return new DateTime(timeMs).toString(pattern);
    }

    /**
     * Midnight starting the day that is days away from today, in ms: 0 is today, 1 tomorrow.
     */
    public static long getDateByToday(int days) {
        return DateTime.now().plusDays(days).withTimeAtStartOfDay().getMillis();
    }
}
