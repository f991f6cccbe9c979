package com.dx168.efsmobile.utils;

import android.os.SystemClock;

public class AvoidDoubleClickUtil {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * True when the last click that got through was less than a second ago; such a click does not
     * restart the interval.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
