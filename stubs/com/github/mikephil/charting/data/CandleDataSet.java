package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's CandleDataSet: candles whose range is their lows and highs, drawn
 * in the increasing colour when the close is above the open.
 */
public class CandleDataSet extends DataSet<CandleEntry> {

    private int mIncreasingColor;
    private int mDecreasingColor;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected float lowOf(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float highOf(CandleEntry e) {
        return e.getHigh();
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getColorOf(CandleEntry e) {
        return e.getClose() > e.getOpen() ? mIncreasingColor : mDecreasingColor;
    }
}
