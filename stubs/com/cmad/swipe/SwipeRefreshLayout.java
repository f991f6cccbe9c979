package com.cmad.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the cmad pull-to-refresh layout (not served by any registry), built on the support
 * library's SwipeRefreshLayout, which does the pull, the spinner, its colours and the enabled state.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    /** Told when the user pulls the list down to refresh it. */
    public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
