/*
 * Shows the first page of the account's capital-flow history in a RecyclerView backed by
 * CapitalFlowAdapter. reload is the single loading path: it shows progress, requests page 1 of
 * PAGE_SIZE entries, and ends in data plus the empty-state call, or in the error state. It runs
 * when the view is created, each time the tab is unhidden, and whenever the adapter asks for it as
 * its ReloadListener. onDestroyView drops the pending request.
 */
package com.dx168.efsmobile.trade.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.gg.CapitalFlowHistory;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * TransferFrament's cash records tab: the account's latest capital flow entries, loaded each time
 * the tab is shown.
 */
public class CashRecordFragment extends BaseFragment implements RecordAdapter.ReloadListener {

    private static final int PAGE_SIZE = 20;

    private CapitalFlowAdapter adapter;
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_cash_record, container, false);
        adapter = new CapitalFlowAdapter();
        // With hasMore false, the footer never asks for further pages, so only the first page is
        // ever shown.
        adapter.setHasMore(false);
        adapter.setListener(this);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        // The first load happens here, because onHiddenChanged is called only when the hidden
        // state changes, not when the tab first appears.
        reload();
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a late result from reaching an adapter whose view is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void reload() {
        // Progress is shown before the request starts, so a reload from the error state shows the
        // spinner again.
        adapter.notifyShowProgress();
        Parameter.QueryHistoryPageParameter parameter = new Parameter.QueryHistoryPageParameter();
        parameter.pageNum = 1;
        parameter.pageSize = PAGE_SIZE;
        subscription = TradeApi.queryCapitalFlowHistory(parameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result.ListResult<CapitalFlowHistory>>(getActivity()) {
                    @Override
                    public void onNext(Result.ListResult<CapitalFlowHistory> result) {
                        if (result.isSuccess()) {
                            // The body is copied into a new list, so the adapter holds its own
                            // list.
                            adapter.setData(new ArrayList<>(result.body));
                            // Called after every successful load, whether or not the body has
                            // entries.
                            adapter.notifyShowEmpty();
                        } else {
                            adapter.notifyShowError();
                        }
                    }

                    @Override
                    public void onError(TradeException e) {
                        // DXTradeSubscriber does its own error handling first; the adapter then
                        // switches to the error state.
                        super.onError(e);
                        adapter.notifyShowError();
                    }
                });
    }
}
