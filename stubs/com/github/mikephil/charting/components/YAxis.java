package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart's YAxis: works out its range from the data's minimum and maximum
 * with the space asked for above and below, and the values and text of its labels.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public float mAxisMaximum;
    public float mAxisMinimum;

    private int mLabelCount = 6;
    private boolean mStartAtZero = true;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private YAxisValueFormatter mFormatter = new DefaultYAxisValueFormatter(1);
    private Float mCustomLabelMin;
    private Float mCustomLabelMax;

    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, count);
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    /**
     * Labels from min to max instead of across the whole axis.
     */
    public void setCustomLabelMinMax(float min, float max) {
        mCustomLabelMin = min;
        mCustomLabelMax = max;
    }

    public void resetCustomLabelMinMax() {
        mCustomLabelMin = null;
        mCustomLabelMax = null;
    }

    /**
     * Sets the axis range from the data's range: zero is included when the axis starts at zero,
     * and the space percentages of the range are added above and below.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mStartAtZero ? Math.min(0, dataMin) : dataMin;
        float max = mStartAtZero ? Math.max(0, dataMax) : dataMax;
        float range = Math.abs(max - min);
        if (range == 0) {
            range = Math.abs(max) == 0 ? 1 : Math.abs(max) / 10f;
            max += range / 2;
            min -= range / 2;
        }
        mAxisMaximum = max + range / 100f * mSpacePercentTop;
        mAxisMinimum = (mStartAtZero && dataMin >= 0) ? 0 : min - range / 100f * mSpacePercentBottom;
    }

    /**
     * The values that carry a label, evenly spread from the lowest to the highest.
     */
    public float[] getLabelValues() {
        float from = mCustomLabelMin != null ? mCustomLabelMin : mAxisMinimum;
        float to = mCustomLabelMax != null ? mCustomLabelMax : mAxisMaximum;
        float[] values = new float[mLabelCount];
        for (int i = 0; i < mLabelCount; i++) {
            values[i] = from + (to - from) * i / (mLabelCount - 1);
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        return mFormatter.getFormattedValue(value, this);
    }
}
