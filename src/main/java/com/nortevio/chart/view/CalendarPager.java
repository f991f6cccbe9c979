package com.nortevio.chart.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of finance calendar pages under the chart (see CalendarPagerAdapter).
 */
public class CalendarPager extends ViewPager {

    public CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
