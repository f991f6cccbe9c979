package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Circle indicator that follows its pager's adapter: when the pages change, it measures and
 * draws itself again with the new count (the served indicator only redraws on page moves).
 */
public class DxCirclePageIndicator extends CirclePageIndicator {

    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            notifyDataSetChanged();
        }
    };

    /**
     * The adapter that pagesObserver is registered with, so that it is registered once.
     */
    private PagerAdapter observed;

    public DxCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        super.setViewPager(view);
        if (observed != view.getAdapter()) {
            observed = view.getAdapter();
            observed.registerDataSetObserver(pagesObserver);
        }
    }
}
