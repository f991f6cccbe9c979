package com.nortevio.chart.listener;

import android.os.Handler;
import android.view.MotionEvent;

import com.nortevio.chart.view.ChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestures on the time-share charts: a long press highlights the point under the finger in every
 * registered chart and the highlight follows the finger until a tap hides it. Taps are passed to
 * the handler (201 double tap, 202 single tap).
 */
public class AvgChartGestureListener {

    private static final int CODE_DOUBLE_TAP = 201;
    private static final int CODE_SINGLE_TAP = 202;

    private final List<ChartView<?>> observers = new ArrayList<>();
    private Handler handler;
    private boolean showingHighlight;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void registerObserver(ChartView<?> chartView) {
        if (!observers.contains(chartView)) {
            observers.add(chartView);
        }
    }

    public void unregisterObserver(ChartView<?> chartView) {
        observers.remove(chartView);
    }

    public void onLongPressed(MotionEvent me) {
        showingHighlight = true;
        onDragging(me);
    }

    public void onDragging(MotionEvent me) {
        if (showingHighlight) {
            for (ChartView<?> chartView : observers) {
                chartView.performHighlight(me.getX());
            }
        }
    }

    public void onSingleTapped(MotionEvent me) {
        if (showingHighlight) {
            showingHighlight = false;
            for (ChartView<?> chartView : observers) {
                chartView.hideHighlight();
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(CODE_SINGLE_TAP);
        }
    }

    public void onDoubleTapped(MotionEvent me) {
        if (handler != null) {
            handler.sendEmptyMessage(CODE_DOUBLE_TAP);
        }
    }
}
