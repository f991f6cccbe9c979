/*
 * Shows the logged-in account's capital-flow history in a swipe-to-refresh list, PAGE_SIZE entries
 * per request. onCreate builds the list and loads page 1. Pulling down, the adapter's reload
 * callback and its load-more listener all end in load, which queries TradeApi and handles the
 * answer on the main thread. A result is merged into the records list that the adapter shows, and
 * pageNum holds the last page that arrived, so the next request asks for pageNum + 1 and a page 1
 * result replaces everything loaded before.
 */
package com.dx168.efsmobile.trade.transfer;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.util.Feedback;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.TransferRecord;
import com.dx168.trade.model.gg.CapitalFlowHistory;
import com.nortevio.tools.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The bank transfers of the last days, a page at a time: pulling down loads the first page again,
 * the list's footer the next one.
 */
public class TransferRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecordAdapter.ReloadListener {

    private static final int HISTORY_DAYS = 30;
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout refreshLayout;
    private CapitalFlowAdapter adapter;
    private final List<TransferRecord> records = new ArrayList<>();
    /**
     * The last page that loaded successfully; it moves only in onNext, so a failed next-page
     * request leaves it as it was and the footer asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * The latest query; each load replaces it, and onDestroy unsubscribes it so that a late answer
     * does not update the views of a finished activity.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_record);
        DaXiangTitle title = (DaXiangTitle) findViewById(R.id.common_toolbar);
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        load(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // The adapter gets this activity twice: as the ReloadListener behind reload, and through
        // the load-more listener built from it.
        adapter = new CapitalFlowAdapter();
        adapter.setListener(this);
        adapter.setLoadMoreListener(TransferRecordLoadMoreListener.lambdaFactory$(this));
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /**
     * The footer asked for the next page.
     */
    void loadNextPage() {
        load(pageNum + 1);
    }

    @Override
    public void onRefresh() {
        refreshLayout.post(TransferRecordRefreshTask.lambdaFactory$(this));
    }

    void reloadFirstPage() {
        load(1);
    }

    @Override
    public void reload() {
        // The adapter is put into its progress state before the request because reload comes from
        // the adapter and not from the pull-down, whose own spinner is already showing.
        adapter.notifyShowProgress();
        load(1);
    }

    /**
     * The newer transfer first.
     */
    static int compareNewestFirst(CapitalFlowHistory first, CapitalFlowHistory second) {
        // Both operatetime values are parsed as longs and compared with the arguments swapped, so
        // the larger value sorts first: second 200 against first 100 gives a positive result, and
        // 200 goes ahead of 100.
        return Long.compare(Long.parseLong(second.operatetime), Long.parseLong(first.operatetime));
    }

    private void load(final int page) {
        Parameter.QueryHistoryPageParameter parameter = new Parameter.QueryHistoryPageParameter();
        parameter.customeraccountid = TradeHelper.getLoginAccount(this);
        // The window runs from HISTORY_DAYS days before today to one day after today, as DateUtil
        // counts them, and both bounds are divided by 1000 before they go into the query.
        parameter.startDate = DateUtil.getDateByToday(-HISTORY_DAYS) / 1000;
        parameter.endDate = DateUtil.getDateByToday(1) / 1000;
        parameter.pageNum = page;
        parameter.pageSize = PAGE_SIZE;
        subscription = TradeApi.queryCapitalFlowHistory(parameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result.ListResult<CapitalFlowHistory>>(this) {
                    @Override
                    public void onNext(Result.ListResult<CapitalFlowHistory> result) {
                        // The spinner stops for every answer, whether or not it succeeded.
                        refreshLayout.setRefreshing(false);
                        if (!result.isSuccess()) {
                            ToastUtil.getInstance().showToast(Feedback.query(result.state));
                            adapter.notifyShowError();
                            return;
                        }
                        // Page 1 replaces all earlier entries, whether it was asked for by
                        // onCreate, the pull-down or the reload.
                        if (page == 1) {
                            records.clear();
                        }
                        pageNum = page;
                        // Sorting happens per page: each page is ordered before it is appended,
                        // and pages already in the list keep their place ahead of it.
                        Collections.sort(result.body, TransferRecordSortComparator.lambdaFactory$());
                        records.addAll(result.body);
                        // Only a full page keeps paging going: 20 entries leave the footer able to
                        // load more, and 7 end it.
                        adapter.setHasMore(result.body.size() == PAGE_SIZE);
                        adapter.setData(records);
                        adapter.notifyShowEmpty();
                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        // An expired token gets no toast here; every other error shows its
                        // message, and every error puts the adapter into its error state.
                        if (e.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                            ToastUtil.getInstance().showToast(e.msg);
                        }
                        adapter.notifyShowError();
                    }
                });
    }
}
