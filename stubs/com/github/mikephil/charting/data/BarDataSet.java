package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet: bars that take the increase colour at or above zero
 * and the decrease colour below it, unless a bar has its own colour.
 */
public class BarDataSet extends DataSet<BarEntry> {

    private float mBarSpacePercent = 15f;
    private int mIncreaseColor;
    private int mDecreaseColor;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        mBarSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return mBarSpacePercent;
    }

    public void setIncreaseColor(int color) {
        mIncreaseColor = color;
    }

    public void setDecreaseColor(int color) {
        mDecreaseColor = color;
    }

    public int getColorOf(BarEntry e) {
        if (e.getColor() != null) {
            return e.getColor();
        }
        return e.getVal() >= 0 ? mIncreaseColor : mDecreaseColor;
    }
}
