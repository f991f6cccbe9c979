package com.dx168.efsmobile.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A trade plan's places as a horizontal bar: the maximum is the number of places and the
 * progress the places taken.
 */
public class TradePlanProgressView extends ProgressBar {

    public TradePlanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
