package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays out the rows of a NestedRecyclerView one under another. The list takes part in the nested
 * scrolling of the page around it, which scrolls first (NestedRecyclerScrollView).
 */
public class NestedLinearLayoutManager extends LinearLayoutManager {

    public NestedLinearLayoutManager(Context context, NestedRecyclerView recyclerView) {
        super(context);
        recyclerView.setNestedScrollingEnabled(true);
    }
}
