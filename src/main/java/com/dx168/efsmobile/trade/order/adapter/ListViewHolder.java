package com.dx168.efsmobile.trade.order.adapter;

import android.view.View;

/**
 * The views of one row (or header) of a BaseStickyListHeaderAdapter, kept as the row view's tag.
 */
public class ListViewHolder {

    public final View itemView;
    int viewType;

    public ListViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
