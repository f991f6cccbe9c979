package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's LineData.
 */
public class LineData extends ChartData<LineDataSet> {
}
