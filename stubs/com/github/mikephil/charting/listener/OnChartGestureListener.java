package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * Stand-in for the charting library's gesture listener, in the form the chart code implements: a
 * chart passes on its touches, drags and pinches.
 */
public interface OnChartGestureListener {

    void onDown(MotionEvent me);

    void onUp(MotionEvent me);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(float scaleX, float scaleY, BarLineChartBase chart);

    void onChartDragging(MotionEvent me, BarLineChartBase chart);
}
