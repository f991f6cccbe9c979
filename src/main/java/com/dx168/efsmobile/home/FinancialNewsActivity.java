/*
 * Pages through the financial news server by timestamp. The first load and the retry button ask
 * from the current time, and each later page asks from the adapter's timestamp when the load-more
 * footer calls onLoadMore. One load method serves all three. Whether the adapter was empty when a
 * load began decides two things: whether the answer replaces or extends the list, and whether a
 * failure shows the full-screen error or only the footer's error. The progress widget switches
 * between progress, error, empty and content.
 */
package com.dx168.efsmobile.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nortevio.data.ImportantEvent;
import com.nortevio.data.e.Server;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.home.adapter.FinancialNewsAdapter;
import com.dx168.efsmobile.home.adapter.RecyclerViewDivider;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.belromex.library.provider.ApiFactory;

import fc.com.recycleview.library.FcRecycleView;
import fc.com.recycleview.library.adapter.LoadMoreCombinationFcAdapter;

import java.util.ArrayList;

import ru.norderix.progressswitcher.ProgressWidget;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All the financial news (财经要闻), newest first, a page more each time the end of the list comes
 * into view. A news item opens its page.
 */
public class FinancialNewsActivity extends BaseActivity implements LoadMoreCombinationFcAdapter.OnLoadMoreListener {
    private ProgressWidget progressWidget;
    private FinancialNewsAdapter adapter;
    private LoadMoreCombinationFcAdapter loadMoreAdapter;
    /**
     * Holds the latest load's subscription, which onDestroy cancels so that an answer arriving
     * later doesn't touch the views of a finished activity.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_news);
        progressWidget = (ProgressWidget) findViewById(R.id.progress_widget);
        FcRecycleView recyclerView = (FcRecycleView) findViewById(R.id.recycler_view);
        adapter = new FinancialNewsAdapter(this);
        // Wraps the news adapter with the load-more footer. The recycler view gets the wrapper, so
        // footer states set on it appear under the list.
        loadMoreAdapter = new LoadMoreCombinationFcAdapter(this, adapter);
        loadMoreAdapter.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.new_home_list_divider));
        recyclerView.setAdapter(loadMoreAdapter);
        // This is the retry button of the error view. The error view shows only after a first page
        // fails, so the list is empty here and the reload counts as a first page again.
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressWidget.showProgress();
                load(System.currentTimeMillis());
            }
        });
        load(System.currentTimeMillis());
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        DaXiangTitle title = (DaXiangTitle) toolbar;
        title.setActionTitle(getString(R.string.home_financial_news));
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onLoadMore() {
        // Continues from adapter.getTimestamp(), so the next page is asked relative to what the
        // adapter already holds.
        load(adapter.getTimestamp());
    }

    /**
     * The page older than timestamp; the first page fills the list, the next ones are added.
     */
    private void load(long timestamp) {
        UserHelper userHelper = UserHelper.getInstance(this);
        // A visitor asks as user type 0, and a signed-in user asks with their own type.
        int userType = userHelper.isLogin() ? userHelper.getUser().getUserType() : 0;
        // Taken before the request, so the answer is judged by the list as it was when asked.
        // Empty means a first page or a retry of one.
        final boolean first = adapter.isEmpty();
        // The request runs on the io scheduler and its callbacks on the main thread, where the
        // adapters and the progress widget are touched.
        subscription = ApiFactory.getMobileServiceApi()
                .getFinancialNews(timestamp, userType, userHelper.getToken(), Server.YG.serverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ImportantEvent>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed first page swaps the screen for the error view with its retry
                        // button. A failed later page only marks the footer and keeps the loaded
                        // news visible.
                        if (first) {
                            progressWidget.showError();
                        } else {
                            loadMoreAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.ERROR);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<ImportantEvent> news) {
                        if (first) {
                            adapter.refresh(news);
                        } else {
                            adapter.add(news);
                        }
                        // An empty page marks everything as loaded, and any other page leaves the
                        // footer idle. For example, a page of 20 news sets NO_LOADING, while a
                        // page of 0 sets LOADED_ALL.
                        loadMoreAdapter.setLoadItemType(news.isEmpty() ? LoadMoreCombinationFcAdapter.LoadItemType.LOADED_ALL
                                : LoadMoreCombinationFcAdapter.LoadItemType.NO_LOADING);
                        // Judged on the whole list, not on this page. An empty later page still
                        // shows content, while an empty first page shows the empty view.
                        if (adapter.isEmpty()) {
                            progressWidget.showEmpty();
                        } else {
                            progressWidget.showContent();
                        }
                    }
                });
    }
}
