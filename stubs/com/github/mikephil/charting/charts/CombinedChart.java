package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

/**
 * Stand-in for MPAndroidChart's CombinedChart: bars, candles and lines in one chart, drawn in the
 * given order.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {

    public enum DrawOrder {
        BAR, CANDLE, LINE
    }

    /**
     * Not given an initial value here: a subclass sets it from init(), which runs in the
     * constructor before this class's field initialisers would.
     */
    private DrawOrder[] mDrawOrder;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawOrder(DrawOrder[] order) {
        mDrawOrder = order;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder == null ? DrawOrder.values() : mDrawOrder;
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }
}
