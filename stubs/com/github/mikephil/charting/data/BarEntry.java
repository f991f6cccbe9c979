package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry: a bar's value, with a colour of its own when one is set
 * (otherwise the data set colours it by sign).
 */
public class BarEntry extends Entry {

    private Integer mColor;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * The colour set on this bar, or null.
     */
    public Integer getColor() {
        return mColor;
    }
}
