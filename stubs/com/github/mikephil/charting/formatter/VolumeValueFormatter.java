package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for the charting library's volume formatter: whole volumes, shortened to 万 (ten
 * thousand) and 亿 (a hundred million) with two decimals when they reach them.
 */
public class VolumeValueFormatter implements YAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        if (Math.abs(value) >= 1e8f) {
            return String.format("%.2f亿", value / 1e8f);
        } else if (Math.abs(value) >= 1e4f) {
            return String.format("%.2f万", value / 1e4f);
        }
        return String.valueOf(Math.round(value));
    }
}
