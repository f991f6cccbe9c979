package com.nortevio.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic and rounding for prices, done on the doubles' decimal text so that e.g.
 * mul(3, 0.1) is 0.3 and not 0.30000000000000004.
 */
public class BigDecimalUtil {

    public static double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * Rounds half up to the given decimal places: scale(2.345, 2) is 2.35.
     */
    public static double scale(double value, int decimalPlaces) {
        return round(value, decimalPlaces).doubleValue();
    }

    /**
     * Text with exactly the given decimal places, rounded half up: format(2.5, 2) is "2.50".
     */
    public static String format(double value, int decimalPlaces) {
        return round(value, decimalPlaces).toPlainString();
    }

    private static BigDecimal round(double value, int decimalPlaces) {
        return BigDecimal.valueOf(value).setScale(decimalPlaces, RoundingMode.HALF_UP);
    }
}
