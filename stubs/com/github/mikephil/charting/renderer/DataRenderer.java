/*
 * Draws each data set once per kind, in a combined chart's draw order or else the enum's order:
 * bars filled from max(0, left axis minimum) to the value, candles as a high-low line with an
 * open-close body, and any other set as a two-pixel line. A bar's half width is slot × (1 −
 * space%/100) / 2, so a 20 px slot at 15% gives 8.5 px.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Stand-in for MPAndroidChart's renderers, which draw nothing fancy here: bars as filled
 * rectangles, candles as a high-low stroke with an open-close body, lines as plain strokes, in
 * the chart's draw order.
 */
public class DataRenderer {

    private final BarLineChartBase<?> mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer(BarLineChartBase<?> chart) {
        mChart = chart;
    }

    /**
     * Pixels between two neighbouring x indexes.
     */
    public float xDistanceBetweenData() {
        return mChart.getTransformer(YAxis.AxisDependency.LEFT).xSlotWidth();
    }

    public void drawData(Canvas canvas) {
        ChartData<?> data = mChart.getData();
        if (data == null) {
            return;
        }
        CombinedChart.DrawOrder[] order = mChart instanceof CombinedChart
                ? ((CombinedChart) mChart).getDrawOrder() : CombinedChart.DrawOrder.values();
        for (CombinedChart.DrawOrder kind : order) {
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                Transformer transformer = mChart.getTransformer(set.getAxisDependency());
                if (kind == CombinedChart.DrawOrder.BAR && set instanceof BarDataSet) {
                    drawBars(canvas, (BarDataSet) set, transformer);
                } else if (kind == CombinedChart.DrawOrder.CANDLE && set instanceof CandleDataSet) {
                    drawCandles(canvas, (CandleDataSet) set, transformer);
                } else if (kind == CombinedChart.DrawOrder.LINE && !(set instanceof BarDataSet) && !(set instanceof CandleDataSet)) {
                    drawLine(canvas, set, transformer);
                }
            }
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set, Transformer transformer) {
        float half = xDistanceBetweenData() * (1 - set.getBarSpacePercent() / 100f) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        for (BarEntry e : set.getYVals()) {
            float[] pts = {e.getXIndex(), e.getVal(), e.getXIndex(), Math.max(0, mChart.getAxisLeft().mAxisMinimum)};
            transformer.pointValuesToPixel(pts);
            mPaint.setColor(set.getColorOf(e));
            canvas.drawRect(pts[0] - half, Math.min(pts[1], pts[3]), pts[0] + half, Math.max(pts[1], pts[3]), mPaint);
        }
    }

    private void drawCandles(Canvas canvas, CandleDataSet set, Transformer transformer) {
        float half = xDistanceBetweenData() * 0.35f;
        mPaint.setStrokeWidth(1);
        for (CandleEntry e : set.getYVals()) {
            float[] pts = {e.getXIndex(), e.getHigh(), e.getXIndex(), e.getLow(),
                    e.getXIndex(), e.getOpen(), e.getXIndex(), e.getClose()};
            transformer.pointValuesToPixel(pts);
            mPaint.setColor(set.getColorOf(e));
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawLine(pts[0], pts[1], pts[2], pts[3], mPaint);
            canvas.drawRect(pts[4] - half, Math.min(pts[5], pts[7]), pts[4] + half, Math.max(pts[5], pts[7]) + 1, mPaint);
        }
    }

    private void drawLine(Canvas canvas, DataSet<? extends Entry> set, Transformer transformer) {
        Path path = new Path();
        boolean first = true;
        for (Entry e : set.getYVals()) {
            float[] pts = {e.getXIndex(), e.getVal()};
            transformer.pointValuesToPixel(pts);
            if (first) {
                path.moveTo(pts[0], pts[1]);
                first = false;
            } else {
                path.lineTo(pts[0], pts[1]);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);
    }
}
