/*
 * One candle's prices and volume; its entry value is the high-low midpoint (12 and 8 give 10).
 */
package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's CandleEntry: one bar's high, low, open and close, with the bar's
 * traded value (turnover) and volume.
 */
public class CandleEntry extends Entry {

    private final float mHigh;
    private final float mLow;
    private final float mOpen;
    private final float mClose;
    private final float mValue;
    private final float mVolume;

    public CandleEntry(int xIndex, float high, float low, float open, float close, float value, float volume, Object data) {
        super((high + low) / 2f, xIndex, data);
        mHigh = high;
        mLow = low;
        mOpen = open;
        mClose = close;
        mValue = value;
        mVolume = volume;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }

    public float getmValue() {
        return mValue;
    }

    public float getmVolume() {
        return mVolume;
    }
}
