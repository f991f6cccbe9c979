package com.nortevio.chart.util;

/**
 * Change of a price against the previous close.
 */
public class QuoteUtil {

    public static float computeUpdrop(float price, float preClose) {
        return (float) BigDecimalUtil.sub(price, preClose);
    }

    /**
     * The change as a percent of the previous close with two decimals, such as "1.25%"; "0.00%"
     * when there is no previous close.
     */
    public static String computeUpdropPercent(float updrop, float preClose) {
        if (preClose == 0) {
            return "0.00%";
        }
        return BigDecimalUtil.format(updrop * 100.0 / preClose, 2) + "%";
    }
}
