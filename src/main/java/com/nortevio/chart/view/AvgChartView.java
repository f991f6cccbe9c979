/*
 * Draws the time-share price lines on a scale that is even about the previous close. getSpread
 * finds how far any non-zero point lies from that close, and drawContent maps each line through
 * yOf between the close minus and plus that spread. It then writes the top, middle and bottom
 * prices with their percent changes. A highlight from ChartView.performHighlight calls
 * onHighlighted, which fills the info view, and the next draw places that view at the highlighted
 * point's x.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.model.AvgDataEntry;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.DataEntry;
import com.nortevio.chart.model.Line;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.widget.AvgInfoView;

import java.util.Collections;
import java.util.List;

/**
 * The time-share chart: the price and average-price lines over the session, on a scale centred on
 * the previous close, with prices on the left and changes in percent on the right. With a header
 * bound (bindAvgTopInfoView), a long press shows the point's marker and fills the header.
 */
public class AvgChartView extends ChartView<AvgLineChartData> {

    /**
     * Built on the first highlight after a top info view is bound, then reused; while it is null,
     * drawContent draws no marker.
     */
    private AvgInfoView avgInfoView;

    public AvgChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<? extends DataEntry> getPoints() {
        // Highlights pick from the close line only; with no such line the empty list makes
        // performHighlight return early.
        Line<AvgDataEntry> close = data.getLineByLabel(Line.Label.CLOSE);
        return close == null ? Collections.<DataEntry>emptyList() : close.getPoints();
    }

    /**
     * How far the lines go from the previous close, at least a thousandth of it.
     */
    private float getSpread() {
        float preClose = data.getPreClose();
        float spread = Math.abs(preClose) / 1000f;
        // Zero values are skipped, as in drawContent, so they do not stretch the scale. Example:
        // preClose 10 with points 10.3 and 9.8 gives max(0.01, 0.3, 0.2) = 0.3, so the scale runs
        // from 9.7 to 10.3.
        for (Line<AvgDataEntry> line : data.getLines()) {
            for (AvgDataEntry point : line.getPoints()) {
                if (point.value != 0) {
                    spread = Math.max(spread, Math.abs(point.value - preClose));
                }
            }
        }
        // The spread is zero only when preClose is 0 and no point differs from it; 1 keeps max
        // above min so yOf gets a non-zero range.
        return spread == 0 ? 1 : spread;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float preClose = data.getPreClose();
        float min = preClose - getSpread();
        float max = preClose + getSpread();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        for (Line<AvgDataEntry> line : data.getLines()) {
            Path path = new Path();
            boolean first = true;
            for (AvgDataEntry point : line.getPoints()) {
                // A zero value is left out of the path, so the line joins the points on either
                // side of it.
                if (point.value == 0) {
                    continue;
                }
                float x = xOf(point.position);
                float y = yOf(point.value, min, max);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        ThemeConfig.MarkerView colors = ThemeConfig.themeConfig.markerView;
        // The top label is the max, so its percent is the widest rise: 10.3 over a close of 10
        // gives 3.00%.
        drawLabels(canvas, max, colors.value_up_color, contentTop() + paint.getTextSize());
        drawLabels(canvas, preClose, colors.value_eq_color, (contentTop() + contentBottom()) / 2);
        drawLabels(canvas, min, colors.value_down_color, contentBottom() - paint.getTextSize());
        if (highlight != null && avgInfoView != null) {
            avgInfoView.draw(canvas, xOf(getPoints().get(highlight.getXIndex()).position), contentTop());
        }
    }

    /**
     * The price at the left and its change in percent at the right.
     */
    private void drawLabels(Canvas canvas, float price, int color, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(color);
        canvas.drawText(BigDecimalUtil.format(price, data.getDecimalDigits()), contentLeft() + 4, y, paint);
        String percent = QuoteUtil.computeUpdropPercent(QuoteUtil.computeUpdrop(price, data.getPreClose()), data.getPreClose());
        canvas.drawText(percent, contentRight() - paint.measureText(percent) - 4, y, paint);
    }

    @Override
    protected void onHighlighted(int index) {
        // Without a bound top info view no marker is built, and a highlight shows only ChartView's
        // vertical line.
        if (getAvgTopInfoView() == null) {
            return;
        }
        if (avgInfoView == null) {
            avgInfoView = new AvgInfoView(this, paint.getTextSize());
        }
        // The entry carries the close line's value at the index, with the index as its x.
        avgInfoView.refreshContent(new Entry(getPoints().get(index).value, index), highlight);
    }
}
