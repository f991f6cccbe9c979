package com.nortevio.chart.model;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical axis of a time chart: its range, the values that carry labels (none until the range
 * is set) and how they are written.
 */
public class AxisY {

    private static final int LABEL_COUNT = 3;

    private final List<Float> values = new ArrayList<>();
    private YAxisValueFormatter formatter;
    private int labelColor = Color.WHITE;
    private float min;
    private float max;

    /**
     * Sets the range and spreads the labelled values evenly over it.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        values.clear();
        for (int i = 0; i < LABEL_COUNT; i++) {
            values.add(min + (max - min) * i / (LABEL_COUNT - 1));
        }
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public List<Float> getValues() {
        return values;
    }

    public void setFormatter(YAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public String format(float value) {
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value, null);
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public int getLabelColor() {
        return labelColor;
    }
}
