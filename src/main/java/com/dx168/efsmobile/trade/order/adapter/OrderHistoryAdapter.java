package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.view.View;

import com.dx168.efsmobile.trade.order.widget.LoadMoreStickyListView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * An order history under date headers, with a load-more row at its end. A tap on a header folds
 * its orders away or shows them again; headerIds holds the folded headers.
 */
public abstract class OrderHistoryAdapter extends LoadMoreStickyListAdapter {

    protected List<Long> headerIds = new ArrayList<>();

    public OrderHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * Has a tap on a header of the list fold or show its rows, keeping the folded headers in
     * headerIds, by which the adapter draws their icons.
     */
    public static void foldOnHeaderClick(final LoadMoreStickyListView list, final BaseStickyListHeaderAdapter adapter,
                                         final List<Long> headerIds) {
        list.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                if (list.isHeaderCollapsed(headerId)) {
                    list.expand(headerId);
                    headerIds.remove(headerId);
                } else {
                    list.collapse(headerId);
                    headerIds.add(headerId);
                }
                adapter.notifyDataSetChanged(false);
            }
        });
    }

    public void foldOnHeaderClick(LoadMoreStickyListView list) {
        foldOnHeaderClick(list, this, headerIds);
    }
}
