package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet: a labelled list of entries ordered by x index, which
 * works out its own minimum and maximum from them.
 */
public abstract class DataSet<T extends Entry> {

    protected final List<T> mYVals;
    private final String mLabel;
    private float mYMin;
    private float mYMax;
    private int mColor = Color.WHITE;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private boolean mHighlightEnabled = true;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T e : yVals) {
            mYMin = Math.min(mYMin, lowOf(e));
            mYMax = Math.max(mYMax, highOf(e));
        }
    }

    /**
     * The lowest value an entry reaches; a candle overrides it with its low.
     */
    protected float lowOf(T e) {
        return e.getVal();
    }

    protected float highOf(T e) {
        return e.getVal();
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public List<T> getYVals() {
        return mYVals;
    }

    /**
     * The entry at the x index, or the closest one before it; null when the set is empty.
     */
    public T getEntryForXIndex(int xIndex) {
        T found = null;
        for (T e : mYVals) {
            if (e.getXIndex() > xIndex && found != null) {
                break;
            }
            found = e;
        }
        return found;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }
}
