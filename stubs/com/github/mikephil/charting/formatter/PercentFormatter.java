package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's PercentFormatter: a value on a 0 to 100 scale with the given
 * decimals.
 */
public class PercentFormatter extends DefaultYAxisValueFormatter {

    public PercentFormatter(int digits) {
        super(digits);
    }
}
