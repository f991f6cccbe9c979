package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry (not served by any registry): one value at an x index, with
 * an optional object the caller attaches.
 */
public class Entry {

    private float mVal;
    private final int mXIndex;
    private Object mData;

    public Entry(float val, int xIndex) {
        this(val, xIndex, null);
    }

    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }
}
