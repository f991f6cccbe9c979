package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's Utils.
 */
public class Utils {

    /**
     * The decimals that show a number of this size to about two significant digits: 25 gives 1,
     * 0.05 gives 4, and zero or less gives 0.
     */
    public static int getDecimals(float number) {
        if (!(number > 0) || Float.isInfinite(number)) {
            return 0;
        }
        return Math.max(0, (int) Math.ceil(-Math.log10(number)) + 2);
    }
}
