package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for MPAndroidChart's DefaultYAxisValueFormatter: a value with a fixed count of decimals,
 * which withDigits changes.
 */
public class DefaultYAxisValueFormatter implements YAxisValueFormatter {

    private int mDigits;

    public DefaultYAxisValueFormatter(int digits) {
        mDigits = digits;
    }

    public DefaultYAxisValueFormatter withDigits(int digits) {
        mDigits = digits;
        return this;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return new BigDecimal(Float.toString(value)).setScale(mDigits, RoundingMode.HALF_UP).toPlainString();
    }
}
