/*
 * Inflates the query page and wires its two entries, so that a click on either starts
 * OrderActivity on the matching tab.
 */
package com.dx168.efsmobile.trade.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.trade.order.OrderActivity;

/**
 * The trade pager's query page: the day's orders and the order history, each opening OrderActivity.
 */
public class SearchFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_search, container, false);
        open(view, R.id.tv_today_orders, OrderActivity.TAB_TODAY);
        open(view, R.id.tv_history_orders, OrderActivity.TAB_HISTORY);
        return view;
    }

    /**
     * tab is final so the anonymous listener can capture it. Each call makes its own listener, so
     * the two entries open different tabs.
     */
    private void open(View view, int id, final int tab) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read when the click happens, not when the listener is wired.
                startActivity(OrderActivity.buildIntent(getActivity(), tab));
            }
        });
    }
}
