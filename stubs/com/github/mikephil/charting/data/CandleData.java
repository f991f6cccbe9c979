package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's CandleData.
 */
public class CandleData extends ChartData<CandleDataSet> {
}
