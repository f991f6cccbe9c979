/*
 * Lists the trade entries from Util.getMarketLists through TradeItemRecycleAdapter and gives the
 * adapter a callback that opens TradeLoginActivity. The layout's root is itself the RecyclerView
 * and is returned as the fragment's view. The entries are read again each time the view is
 * created.
 */
package com.dx168.efsmobile.trade.navigate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.entity.TradeListItem;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.login.adapter.TradeItemRecycleAdapter;
import com.dx168.efsmobile.utils.Util;

import java.util.ArrayList;

/**
 * The Trade tab while no trade account is logged in: the trade platforms of the global setting;
 * a tap opens the trade login or the platform's own trade (TradeItemRecycleAdapter).
 */
public class TradeNavigateFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_trade_navigate, container, false);
        // A null result becomes an empty list below, so the adapter always receives a list.
        ArrayList<TradeListItem> items = Util.getMarketLists(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new TradeItemRecycleAdapter(getActivity(), items == null ? new ArrayList<TradeListItem>() : items,
                new OnNavigatorListener() {
                    @Override
                    public void onShowLogin() {
                        startActivity(new Intent(getActivity(), TradeLoginActivity.class));
                    }
                }));
        return list;
    }

    /**
     * Called by the adapter when an entry needs the trade login; this fragment answers by starting
     * TradeLoginActivity.
     */
    public interface OnNavigatorListener {
        void onShowLogin();
    }
}
