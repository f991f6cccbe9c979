/*
 * Base view for the time-share charts: it keeps the data, a highlight index and the content
 * insets, and maps times to x and values to y for subclasses. onDraw draws the grid and border,
 * then, once data is set, the bottom axis labels, the subclass's drawContent and the highlight
 * line. Touches reach the GestureDetector only while a gesture listener is set; the listener
 * decides when to call performHighlight or hideHighlight. The one paint is shared, so each drawing
 * step sets its own style and color first.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.highlight.Highlight;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.model.AxisX;
import com.nortevio.chart.model.DataEntry;
import com.nortevio.chart.model.TimeChartData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.widget.AvgTopInfoView;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

import java.util.List;

/**
 * A chart over a trading session: points are placed by their time on the session's trading
 * minutes (breaks left out), inside a border with grid lines and the bottom axis's labels. A
 * long press highlights the point nearest the finger (see AvgChartGestureListener).
 */
public abstract class ChartView<T extends TimeChartData> extends View {

    /**
     * Three horizontal grid lines split the content height into four equal rows.
     */
    private static final int GRID_ROWS = 4;

    protected T data;
    /**
     * Its x index is a position in getPoints(); setData clears it so it never refers to points of
     * earlier data.
     */
    public Highlight highlight;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int gridColor = Color.DKGRAY;
    protected int borderColor = Color.DKGRAY;
    protected int highLightColor = Color.LTGRAY;
    /**
     * Insets in pixels from the left, top, right and bottom view edges; setViewPortOffsets fills
     * them in that order.
     */
    private final float[] offsets = new float[4];
    private AvgTopInfoView avgTopInfoView;
    private AvgChartGestureListener gestureListener;
    private final GestureDetector gestureDetector;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text is 10 density-independent pixels high, so labels keep their size across screen
        // densities.
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view, which
                // long press, taps and scrolls need.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onLongPressed(e);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onSingleTapped(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleTapped(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (gestureListener != null) {
                    // Only the current event is passed on, so the listener sees where the finger
                    // is while it drags.
                    gestureListener.onDragging(e2);
                }
                return true;
            }
        });
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        setData(null);
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
        invalidate();
    }

    public void setChartGestureListener(AvgChartGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void deleteChartGestureListener() {
        gestureListener = null;
    }

    public void bindAvgTopInfoView(AvgTopInfoView avgTopInfoView) {
        this.avgTopInfoView = avgTopInfoView;
    }

    public AvgTopInfoView getAvgTopInfoView() {
        return avgTopInfoView;
    }

    /**
     * The points a highlight picks from, in time order.
     */
    protected abstract List<? extends DataEntry> getPoints();

    /**
     * Draws the data inside the content area.
     */
    protected abstract void drawContent(Canvas canvas);

    /**
     * Shows what the highlighted point holds.
     */
    protected abstract void onHighlighted(int index);

    /**
     * Highlights the point nearest to the x pixel.
     */
    public void performHighlight(float x) {
        // With no data or no points there is nothing to pick, and any highlight is left as it was.
        if (data == null || getPoints().isEmpty()) {
            return;
        }
        List<? extends DataEntry> points = getPoints();
        int nearest = 0;
        // Ties keep the earlier point because the test is strict. Example: points at x 100 and 120
        // with a finger at 110 pick the one at 100.
        for (int i = 1; i < points.size(); i++) {
            if (Math.abs(xOf(points.get(i).position) - x) < Math.abs(xOf(points.get(nearest).position) - x)) {
                nearest = i;
            }
        }
        highlight = new Highlight(nearest, 0);
        onHighlighted(nearest);
        invalidate();
    }

    public void hideHighlight() {
        highlight = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view falls back to plain View handling and ignores these
        // gestures.
        return gestureListener == null ? super.onTouchEvent(event) : gestureDetector.onTouchEvent(event);
    }

    protected float contentLeft() {
        return offsets[0];
    }

    protected float contentTop() {
        return offsets[1];
    }

    protected float contentRight() {
        return getWidth() - offsets[2];
    }

    protected float contentBottom() {
        return getHeight() - offsets[3];
    }

    /**
     * The pixel of a time: its trading minutes since the open over those of the whole session.
     * Data stamped a day before the session (T+D) is moved onto it.
     */
    protected float xOf(long position) {
        TimerAxis axis = data.getTimerAxis();
        DateTime time = new DateTime(position);
        // A time before the open moves forward a day at a time while the result stays within the
        // end. Example: open 09:00, end 15:00; a point stamped 10:00 the day before moves to
        // 10:00, while one stamped 16:00 the day before would pass the end, so it stays and is
        // clamped to the left edge.
        while (time.isBefore(axis.getOpenTime()) && !time.plusDays(1).isAfter(axis.getEndTime())) {
            time = time.plusDays(1);
        }
        float total = tradingMinutes(axis, axis.getEndTime());
        // Clamping keeps points before the open or after the end on the content edges.
        float passed = Math.max(0, Math.min(total, tradingMinutes(axis, time)));
        // A session of zero minutes puts every point at the left edge instead of dividing by zero.
        return contentLeft() + (total == 0 ? 0 : passed / total) * (contentRight() - contentLeft());
    }

    private static float tradingMinutes(TimerAxis axis, DateTime time) {
        // Joda counts whole minutes, so seconds are dropped.
        float minutes = Minutes.minutesBetween(axis.getOpenTime(), time).getMinutes();
        for (TimerAxis.RestTime rest : axis.getRestTimeList()) {
            // A break already over is taken out whole, and one in progress only up to time.
            // Example: open 09:30, break 11:30 to 13:00; 14:00 gives 270 − 90 = 180 minutes and
            // 12:00 gives 150 − 30 = 120, the same as 11:30, so breaks take no width.
            if (!time.isBefore(rest.getEndTime())) {
                minutes -= Minutes.minutesBetween(rest.getStartTime(), rest.getEndTime()).getMinutes();
            } else if (time.isAfter(rest.getStartTime())) {
                minutes -= Minutes.minutesBetween(rest.getStartTime(), time).getMinutes();
            }
        }
        return minutes;
    }

    /**
     * The pixel of a value between the axis's min (bottom) and max (top).
     */
    protected float yOf(float value, float min, float max) {
        float range = max - min;
        // Screen y grows downward, so the value's share of the range is measured up from the
        // bottom; a zero range puts it at mid-height.
        return contentBottom() - (range == 0 ? 0.5f : (value - min) / range) * (contentBottom() - contentTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);
        for (int i = 1; i < GRID_ROWS; i++) {
            float y = contentTop() + (contentBottom() - contentTop()) * i / GRID_ROWS;
            canvas.drawLine(contentLeft(), y, contentRight(), y, paint);
        }
        paint.setColor(borderColor);
        // The right and bottom edges are pulled in one pixel so the stroke stays inside the view.
        canvas.drawRect(contentLeft(), contentTop(), contentRight() - 1, contentBottom() - 1, paint);
        // Without data only the grid and border are drawn.
        if (data == null) {
            return;
        }
        drawBottomAxis(canvas);
        drawContent(canvas);
        // The vertical line is drawn only for an index inside the current points, over the content
        // drawn just before.
        if (highlight != null && highlight.getXIndex() < getPoints().size()) {
            float x = xOf(getPoints().get(highlight.getXIndex()).position);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(highLightColor);
            canvas.drawLine(x, contentTop(), x, contentBottom(), paint);
        }
    }

    private void drawBottomAxis(Canvas canvas) {
        AxisX axisX = data.getAxisXBottom();
        if (axisX == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        for (AxisX.Label label : axisX.getLabels()) {
            float x = xOf(label.position);
            float width = paint.measureText(label.text);
            // The label is centred on its time, then kept within the content width. Example: a
            // label 40 pixels wide at the left edge would start 20 pixels outside, so it starts at
            // contentLeft instead.
            x = Math.max(contentLeft(), Math.min(x - width / 2, contentRight() - width));
            paint.setColor(ThemeConfig.themeConfig.kline.bottom_axis_label_color);
            // The baseline sits 2 pixels above the content bottom, so the labels fall inside the
            // content area.
            canvas.drawText(label.text, x, contentBottom() - 2, paint);
        }
    }
}
