package com.dx168.efsmobile.home.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid whose vertical scrolling can be switched off, so that a grid inside a scrolling parent
 * leaves the scroll to the parent.
 */
public class HomeGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public HomeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
