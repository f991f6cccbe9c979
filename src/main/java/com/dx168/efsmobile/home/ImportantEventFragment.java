/*
 * Shows a paged list of important events as the view half of a presenter pair. The fragment
 * forwards lifecycle, pull-to-refresh, retry, load-more and login or logout events to an
 * ImportantEventPresenter. Results come back through renderImportantEvents, showLoading, showError
 * and showContent. A refresh replaces the list and caches it, and a next page appends. When a load
 * fails on an empty list, the cached list is shown if there is one. The presenter is created in
 * onViewCreated, before the other callbacks use it.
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

import com.nortevio.data.ImportantEvent;
import com.nortevio.tools.BusProvider;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.home.adapter.InterNewsAdapter;
import com.dx168.efsmobile.home.adapter.RecyclerViewDivider;
import com.dx168.efsmobile.home.presenter.ImportantEventPresenter;
import com.dx168.efsmobile.home.view.ImportantEventView;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.utils.Util;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import fc.com.recycleview.library.FcRecycleView;
import fc.com.recycleview.library.adapter.LoadMoreCombinationFcAdapter;

import java.util.List;

import ru.norderix.progressswitcher.ProgressWidget;

public class ImportantEventFragment extends BaseFragment implements LoadMoreCombinationFcAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ImportantEventView {
    private static final String TAG = "ImportantEventFragment";

    @InjectView(R.id.recycler_view)
    FcRecycleView fcRecycleView;

    /**
     * Wraps adapter for load-more; its load item type records whether more pages exist or a page
     * failed.
     */
    LoadMoreCombinationFcAdapter loadMoreCombinationFcAdapter;

    InterNewsAdapter adapter;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    AnimationDrawable animationDrawable;

    private ImportantEventPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_import, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made for each view and bound to this fragment before onCreated lets
        // it start work.
        presenter = new ImportantEventPresenter();
        presenter.setView(this);
        BusProvider.getInstance().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        fcRecycleView.setLayoutManager(linearLayoutManager);
        fcRecycleView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, R.drawable.new_home_list_divider));
        adapter = new InterNewsAdapter(getActivity());
        loadMoreCombinationFcAdapter = new LoadMoreCombinationFcAdapter(getActivity(), adapter);
        fcRecycleView.setAdapter(loadMoreCombinationFcAdapter);
        ((LoadMoreCombinationFcAdapter) fcRecycleView.getAdapter()).setOnLoadMoreListener(this);
        // The widget is wired before onCreated so the presenter's first showLoading or showError
        // finds it ready.
        initProgressWidget();
        presenter.onCreated();
    }

    /**
     * Sends pull gestures to onRefresh with the four-colour spinner scheme.
     */
    private void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initProgressWidget() {
        ImageView imageView = (ImageView) progressWidget.findViewById(R.id.iv_progress);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Retry goes through loadData, whereas pull-to-refresh calls dropDownRefresh.
                presenter.loadData();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter before unregistering, then stops the animation started in
        // initProgressWidget.
        presenter.onDestroy();
        BusProvider.getInstance().unregister(this);
        animationDrawable.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter resumes first; an empty list then gets a drop-down refresh, and a list
        // with items is kept.
        presenter.onResume();
        if (adapter.getItemCount() == 0) {
            presenter.dropDownRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    private void setRefreshing(boolean b) {

    }

    @Override
    public void onLoadMore() {
        // Pages from the timestamp the adapter reports for its loaded events.
        presenter.loadMore(adapter.getTimestamp());
    }

    @Override
    public void onRefresh() {
        if (getView() != null) {
            // Delays the refresh by 500 ms and skips it when the view is gone.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.dropDownRefresh();
                }
            }, 500);
        }
    }

    @Subscribe
    public void onAppBarExpandEvent(HomeEvent.AppBarExpandEvent appBarExpandEvent) {

    }

    @Subscribe
    public void onLoginSucceed(Event.LoginEvent loginEvent) {
        // A failed login leaves the list as it is.
        if (loginEvent.loginSuccess) {
            presenter.loadData();
        }
    }

    @Subscribe
    public void onLogout(Event.LogoutEvent logoutEvent) {
        presenter.loadData();
    }

    @Override
    public void renderImportantEvents(List<ImportantEvent> importantEventList, boolean isRefresh) {
        // A refresh replaces the list and caches it for showError; a next page appends.
        if (isRefresh) {
            adapter.refresh(importantEventList);
            Util.saveHomeInterNews(getActivity(), importantEventList);
        } else {
            adapter.add(importantEventList);
        }
        // For example, 20 events set NO_LOADING, while 0 events or null set LOADED_ALL.
        if (importantEventList == null || importantEventList.size() < 1) {
            loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.LOADED_ALL);
        } else {
            loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.NO_LOADING);
        }
    }

    @Override
    public void showLoading(int lastAction) {
        // only loading type 2 switches the widget to its progress state
        if (lastAction == 2) {
            progressWidget.showProgress();
        }
    }

    @Override
    public void showError(int lastAction) {
        setRefreshing(false);
        // Only an empty list falls back to the cache. With items already showing, such as a failed
        // next page after 15 events, the content stays and only the load state turns to ERROR.
        if (adapter.getItemCount() == 0) {
            try {
                List<ImportantEvent> importantEventList = Util.getHomeInterNews(getActivity());
                if (importantEventList != null && importantEventList.size() > 0) {
                    adapter.refresh(importantEventList);
                    if (importantEventList == null || importantEventList.size() < 1) {
                        loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.LOADED_ALL);
                    } else {
                        loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.NO_LOADING);
                    }
                    // Returns early so a working cache fallback does not set the ERROR load state.
                    progressWidget.showContent();
                    return;
                } else {
                    progressWidget.showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressWidget.showError();
            }
        } else {
            progressWidget.showContent();
        }
        // Reached when the cache was empty or unreadable, or when the list already had items.
        loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.ERROR);
    }

    @Override
    public void showContent(int lastAction) {
        setRefreshing(false);
        // An empty list shows the empty view without setting its text, unlike ColumnFragment.
        if (adapter.getItemCount() == 0) {
            progressWidget.showEmpty();
        } else {
            progressWidget.showContent();
        }
    }
}
