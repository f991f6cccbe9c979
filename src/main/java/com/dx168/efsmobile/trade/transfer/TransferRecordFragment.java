/*
 * Lists the logged-in account's transfer records for a date range taken from DateUtil, and
 * refreshes them whenever the fragment becomes visible. onCreateView binds the views, creates the
 * adapter and registers this fragment as its reload listener. onResume, onHiddenChanged and reload
 * then call searchRecord, which queries on an IO thread and hands the result to the adapter on the
 * main thread. One subscription field holds the in-flight query; each new search replaces it and
 * onDestroyView cancels it.
 */
package com.dx168.efsmobile.trade.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.tools.DateUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.BankId;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.TransferRecord;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransferRecordFragment extends BaseFragment implements RecordAdapter.ReloadListener {

    @InjectView(R.id.tv_search_record)
    TextView searchRecord;
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Latest in-flight query; stays null until the first search runs.
     */
    private Subscription subscription;
    RecordAdapter recordAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_record, container, false);
        ButterKnife.inject(this, view);
        recordAdapter = new RecordAdapter();
        recordAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recordAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Cancelling here stops a late result or error from reaching the adapter after the view is
        // gone.
        if(subscription!=null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs only when the parent fragment's page is visible and this fragment is not
        // hidden, so an off-screen page sends no request; this relies on the fragment being nested
        // in a parent.
        if(getParentFragment().getUserVisibleHint()&&!isHidden()) {
            searchRecord();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-queries; the getView and isAdded checks skip the call when the
        // view is not created or the fragment is detached.
        if(!hidden&&getView()!=null&&isAdded()) {
            searchRecord();
        }
    }

    private BankId getBankId() {
        // Returns null when there is no parent, otherwise casts the parent to TransferFrament to
        // read its bank id.
        return getParentFragment()!=null ? ((TransferFrament)getParentFragment()).getBankId():null;
    }

    @OnClick(R.id.tv_search_record)
    public void onSearchRecordClick(View view) {
        startActivity(new Intent(getActivity(), TransferRecordActivity.class));
    }

    private void searchRecord() {
        Parameter.TransferRecordParameter parameter =new Parameter.TransferRecordParameter();
        parameter.customeraccountid = TradeHelper.getLoginAccount(getActivity());
        // The values from getDateByToday are divided by 1000 with integer division, so
        // 1,700,000,000,999 becomes 1,700,000,000.
        parameter.startDate = DateUtil.getDateByToday(0) / 1000;
        parameter.endDate = DateUtil.getDateByToday(1) / 1000;
        // An earlier pending request is cancelled first, so onDestroyView cancels just the latest one.
        if(subscription!=null) {
            subscription.unsubscribe();
        }
        // The network call runs on the IO scheduler and callbacks land on the main thread, where
        // the adapter may be touched.
        subscription = TradeApi.queryTransferRecord(parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result.ListResult<TransferRecord>>(getActivity()) {
                    @Override
                    public void onNext(Result.ListResult<TransferRecord> transferRecordResult) {
                        // A result that is not a success changes nothing, so the adapter keeps its
                        // previous rows and state.
                        if(transferRecordResult.isSuccess()) {
                            recordAdapter.setData(transferRecordResult.body);
                            recordAdapter.notifyShowEmpty();
                        }
                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                        // The base subscriber handles the error first; an expired token gets no
                        // toast, but every error switches the adapter to its error state.
                        if (e.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                            ToastUtil.getInstance().showToast(e.msg);
                        }
                        recordAdapter.notifyShowError();
                    }
                });
    }

    @Override
    public void reload() {
        recordAdapter.notifyShowProgress();
        searchRecord();
    }
}
