/*
 * Shows a paged list of column entries, with a progress, empty or error widget over it.
 * onViewCreated builds the list and its load-more wrapper adapter and registers on the event bus,
 * and onResume starts a reset load when the list is empty. loadData fetches a page off the main
 * thread and hands the results to the adapter on the main thread. On a reset it replaces the list
 * and caches it; otherwise it appends. Pull-to-refresh, the retry button and refresh() all reset
 * from the current time, while load-more pages from the adapter's timestamp. When a load fails,
 * the last cached list is shown instead.
 */
package com.dx168.efsmobile.home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.ColumnResult;
import com.nortevio.data.e.Server;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.adapter.ColumnAdapter;
import com.dx168.efsmobile.home.adapter.RecyclerViewDivider;
import com.dx168.efsmobile.utils.Util;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;
import com.belromex.library.provider.ApiFactory;

import fc.com.recycleview.library.FcRecycleView;
import fc.com.recycleview.library.adapter.LoadMoreCombinationFcAdapter;

import java.util.List;

import ru.norderix.progressswitcher.ProgressWidget;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ColumnFragment extends HomeBaseFragment implements LoadMoreCombinationFcAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.srv_column)
    FcRecycleView fcRecycleView;
    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;
    private ColumnAdapter adapter;
    private LoadMoreCombinationFcAdapter loadMoreCombinationFcAdapter;
    private AnimationDrawable animationDrawable;
    /**
     * Holds the pending requests so a reset can cancel them and onDestroy can drop them; clear()
     * leaves it usable, so requests added after a clear still run.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_column, container, false);
        // Must run before onViewCreated, which dereferences fcRecycleView and progressWidget.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight so no observer touches the adapter or widget after
        // the fragment is gone.
        subscriptions.clear();
    }

    /**
     * Applies the four-colour spinner scheme and routes pull gestures to onRefresh.
     */
    private void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initProgressWidget() {
        ImageView imageView = (ImageView) progressWidget.findViewById(R.id.iv_progress);
        // The progress image's background must be an AnimationDrawable or this cast throws; it is
        // kept so onDestroyView can stop it.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Retry switches back to the spinner first, then reloads from the current time as
                // a reset.
                progressWidget.showProgress();
                loadData(System.currentTimeMillis(), true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter exists here because onViewCreated runs before onResume; a list that already has
        // entries is kept on return instead of reloading.
        if (adapter.isEmpty()) {
            loadData(System.currentTimeMillis(), true);
        }
    }


    /**
     * Fallback after a failed load, which reads the list cached by the last successful reset. For
     * example, with three cached entries the list is replaced by them and the content shows; with
     * none, or if reading throws, the error view shows.
     */
    private void showError() {
        setRefreshing(false);
        try {
            List<ColumnResult> results = Util.getHomeColumn(getActivity());
            if (results != null && results.size() > 0) {
                adapter.refresh(results);
                progressWidget.showContent();
            } else {
                progressWidget.showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressWidget.showError();
        }
    }

    private void showContent() {
        setRefreshing(false);
        // Checks the inner adapter after the page was applied, so zero entries switches to the
        // empty view with its own text.
        if (adapter.getItemCount() == 0) {
            progressWidget.setEmptyText("今日无专栏", R.id.tv_empty_view);
            progressWidget.showEmpty();
        } else {
            progressWidget.showContent();
        }
    }

    private void setRefreshing(boolean b) {
        if (!progressWidget.isEmptyViewDisplayed()) {
        }
    }

    @Subscribe
    public void onAppBarExpandEvent(HomeEvent.AppBarExpandEvent appBarExpandEvent) {

    }

    private void loadData(final long timestamp, final boolean isReset) {
        // Guests are sent user type 0; the token is read either way and passed as it is.
        int userType = UserHelper.getInstance(getActivity()).isLogin() ?
                UserHelper.getInstance(getActivity()).getUser().getUserType() : 0;
        String token = UserHelper.getInstance(getActivity()).getToken();
        Observer<List<ColumnResult>> observer = new Observer<List<ColumnResult>>() {
            @Override
            public void onCompleted() {
                // In RxJava 1 onCompleted follows only a stream that did not fail, so a reset
                // reports success to the tabs here and failure in onError.
                if (isReset) {
                    BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (ColumnFragment.this != null) {
                    showError();
                    if (isReset) {
                        BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(false));
                    }
                }
            }

            @Override
            public void onNext(List<ColumnResult> results) {
                // A reset replaces the list and caches it for showError; a next page appends.
                if (isReset) {
                    adapter.refresh(results);
                    Util.saveHomeColumn(getActivity(), results);
                } else {
                    adapter.add(results);
                }
                // For example, a page of 0 entries, or null, ends paging with LOADED_ALL, while a
                // page of 10 sets NO_LOADING.
                if (results == null || results.size() < 1) {
                    loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.LOADED_ALL);
                } else {
                    loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.NO_LOADING);
                }
                showContent();
            }
        };
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // observer may update views. A reset cancels every earlier request; a next page leaves a pending reset running.
        if (isReset) {
            subscriptions.clear();
        }
        // The server id is fixed; timestamp is the paging cursor, which is the current time for a
        // reset or the adapter's timestamp for a next page.
        subscriptions.add(ApiFactory.getMobileServiceApi().getColumnInformation(userType, timestamp, token, Server.YG.serverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated so bus events stop reaching a fragment
        // whose views are gone.
        BusProvider.getInstance().unregister(this);
        animationDrawable.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Otto delivers to @Subscribe methods only while the object is registered.
        BusProvider.getInstance().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        fcRecycleView.setLayoutManager(linearLayoutManager);
        adapter = new ColumnAdapter(getActivity());
        loadMoreCombinationFcAdapter = new LoadMoreCombinationFcAdapter(getActivity(), adapter);
        fcRecycleView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, R.drawable.new_home_list_divider));
        // The list shows the wrapper rather than ColumnAdapter itself, and the cast on the next
        // line relies on this.
        fcRecycleView.setAdapter(loadMoreCombinationFcAdapter);
        ((LoadMoreCombinationFcAdapter) fcRecycleView.getAdapter()).setOnLoadMoreListener(this);
        initProgressWidget();
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms before a reset load; it is skipped when there is no view to post on.
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(System.currentTimeMillis(), true);
                }
            }, 500);
        }
    }

    @Override
    public void onLoadMore() {
        // Pages from adapter.getTimestamp() rather than now, so the next page follows the entries
        // already loaded.
        loadData(adapter.getTimestamp(), false);
    }

    @Override
    public void refresh() {
        // Ignored until the view exists, since loadData needs the adapter built in onViewCreated.
        if (getView() != null) {
            loadData(System.currentTimeMillis(), true);
        }
    }
}
