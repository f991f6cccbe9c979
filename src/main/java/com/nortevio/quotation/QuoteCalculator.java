package com.nortevio.quotation;

import com.nortevio.tools.BigDecimalUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The figures computed from a quote against its previous close. A quote with no price or no
 * previous close has no change: 0, or "--" as text.
 */
public class QuoteCalculator {

    private static final String NONE = "--";

    /**
     * The change from the previous close, e.g. 4012 against 4000 gives 12.
     */
    public static double computeUpdrop(Quote quote) {
        if (!hasChange(quote)) {
            return 0;
        }
        return BigDecimalUtil.sub(quote.now, quote.preClose);
    }

    /**
     * The change in percent of the previous close, as a number: 4012 against 4000 gives 0.3.
     */
    public static double computeUpdropWithoutPercent(Quote quote) {
        if (!hasChange(quote)) {
            return 0;
        }
        return percentOfPreClose(computeUpdrop(quote), quote).doubleValue();
    }

    /**
     * The change in percent with its sign, two decimals: "+0.30%", "-1.25%" or "0.00%".
     */
    public static String computeUpdropPercent(Quote quote) {
        if (!hasChange(quote)) {
            return NONE;
        }
        BigDecimal percent = percentOfPreClose(computeUpdrop(quote), quote);
        return (percent.signum() > 0 ? "+" : "") + percent.toPlainString() + "%";
    }

    /**
     * The day's range, high less low, in percent of the previous close: "1.50%".
     */
    public static String computeAmplitude(Quote quote) {
        if (!hasChange(quote)) {
            return NONE;
        }
        return percentOfPreClose(BigDecimalUtil.sub(quote.high, quote.low), quote).toPlainString() + "%";
    }

    private static boolean hasChange(Quote quote) {
        return quote.now != 0 && quote.preClose != 0;
    }

    private static BigDecimal percentOfPreClose(double value, Quote quote) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(quote.preClose), 2, RoundingMode.HALF_UP);
    }
}
