/*
 * Works out content edges on each call from the chart size and offsets, so a width of 400 with
 * offsets 30 and 10 gives a content width of 360.
 */
package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler: the chart's size and the content area inside its
 * offsets.
 */
public class ViewPortHandler {

    private float mChartWidth;
    private float mChartHeight;
    private float mOffsetLeft;
    private float mOffsetTop;
    private float mOffsetRight;
    private float mOffsetBottom;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float contentLeft() {
        return mOffsetLeft;
    }

    public float contentTop() {
        return mOffsetTop;
    }

    public float contentRight() {
        return mChartWidth - mOffsetRight;
    }

    public float contentBottom() {
        return mChartHeight - mOffsetBottom;
    }

    public float contentWidth() {
        return contentRight() - contentLeft();
    }

    public float contentHeight() {
        return contentBottom() - contentTop();
    }
}
