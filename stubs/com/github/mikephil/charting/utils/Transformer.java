package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for MPAndroidChart's Transformer: maps (x index, value) pairs to pixels of the content
 * area and back. Each x index owns one equal slot, its centre being its pixel.
 */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private final YAxis mAxis;
    private int mXValCount = 1;

    public Transformer(ViewPortHandler viewPortHandler, YAxis axis) {
        mViewPortHandler = viewPortHandler;
        mAxis = axis;
    }

    public void setXValCount(int count) {
        mXValCount = Math.max(1, count);
    }

    /**
     * Width of one x slot in pixels.
     */
    public float xSlotWidth() {
        return mViewPortHandler.contentWidth() / mXValCount;
    }

    public void pointValuesToPixel(float[] pts) {
        float range = mAxis.mAxisMaximum - mAxis.mAxisMinimum;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] + 0.5f) * xSlotWidth();
            pts[i + 1] = mViewPortHandler.contentBottom()
                    - (pts[i + 1] - mAxis.mAxisMinimum) / (range == 0 ? 1 : range) * mViewPortHandler.contentHeight();
        }
    }

    public void pixelsToValue(float[] pixels) {
        float range = mAxis.mAxisMaximum - mAxis.mAxisMinimum;
        for (int i = 0; i < pixels.length; i += 2) {
            pixels[i] = (pixels[i] - mViewPortHandler.contentLeft()) / xSlotWidth();
            if (i + 1 < pixels.length) {
                pixels[i + 1] = mAxis.mAxisMinimum
                        + (mViewPortHandler.contentBottom() - pixels[i + 1]) / mViewPortHandler.contentHeight() * range;
            }
        }
    }
}
