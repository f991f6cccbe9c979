/*
 * Draws the time-share volume as one vertical line per entry, from the content bottom up to its
 * volume on the left axis's min-to-max scale, and writes the axis max at the top left. Highlights
 * pick from the same entries and hand the volume to the top info view.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.nortevio.chart.model.AxisY;
import com.nortevio.chart.model.DataEntry;
import com.nortevio.chart.model.VolumeChartData;
import com.nortevio.chart.model.VolumeDataEntry;

import java.util.List;

/**
 * The volume under the time-share chart: a bar per point from zero up to its volume, with the
 * largest volume labelled at the top. A highlight fills the bound header's volume.
 */
public class AvgVolumeChartView extends ChartView<VolumeChartData> {

    public AvgVolumeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<? extends DataEntry> getPoints() {
        return data.getEntries();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        AxisY axisY = data.getAxisYLeft();
        // With no axis values only the grid, border and bottom labels drawn by ChartView remain.
        if (axisY.getValues().isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(data.getLineColor());
        for (VolumeDataEntry entry : data.getEntries()) {
            float x = xOf(entry.position);
            canvas.drawLine(x, contentBottom(), x, yOf(entry.value, axisY.getMin(), axisY.getMax()), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axisY.getLabelColor());
        // The max label is drawn with FILL after the bars' stroke, one text height below the
        // content top.
        canvas.drawText(axisY.format(axisY.getMax()), contentLeft() + 4, contentTop() + paint.getTextSize(), paint);
    }

    @Override
    protected void onHighlighted(int index) {
        if (getAvgTopInfoView() != null) {
            // No marker of its own is shown; only the header is refreshed with the entry's volume,
            // the highlight and this view.
            getAvgTopInfoView().refreshContent(new Entry(data.getEntries().get(index).value, index), highlight, this);
        }
    }
}
