package com.nortevio.chart.util;

/**
 * The chart's name for the app's decimal helpers (format, scale, mul, sub).
 */
public class BigDecimalUtil extends com.nortevio.tools.BigDecimalUtil {
}
