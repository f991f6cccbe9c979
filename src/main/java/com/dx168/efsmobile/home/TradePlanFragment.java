/*
 * Shows a list of trade plans in a RecyclerView with a progress widget and two swipe-refresh
 * layouts, one around the list and one around the empty view. onViewCreated attaches the presenter
 * through setView, and the presenter calls back renderTradePlans, showLoading, showError and
 * showContent. setRefreshing picks which layout's spinner to change by whether the empty view is
 * showing. Bus events enable swipe only while the app bar is expanded and reload after login or
 * logout, and tapping a plan opens a web page for it.
 */
package com.dx168.efsmobile.home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.TradePlan;
import com.nortevio.tools.BusProvider;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.home.adapter.TradePlanAdapter;
import com.dx168.efsmobile.home.presenter.TradePlanPresenter;
import com.dx168.efsmobile.home.view.TradePlanView;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.WebPlan;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.util.List;

import ru.norderix.progressswitcher.ProgressWidget;

public class TradePlanFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TradePlanAdapter.OnTradePlanListener, TradePlanView {

    private static final String TAG = "TradePlanFragment";

    @InjectView(R.id.recycler_view)
    RecyclerView fcRecycleView;

    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The second layout lets pull-to-refresh work while the empty view is shown.
     */
    @InjectView(R.id.swipe_container_empty_view)
    SwipeRefreshLayout swipeRefreshLayoutEmptyView;

    private TradePlanPresenter presenter;
    TradePlanAdapter adapter;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    AnimationDrawable animationDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_plan, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new TradePlanPresenter();
        // The view is set before onCreated, so callbacks it triggers reach this fragment.
        presenter.setView(this);
        BusProvider.getInstance().register(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        fcRecycleView.setLayoutManager(linearLayoutManager);
        adapter = new TradePlanAdapter(getActivity());
        adapter.setListener(this);
        fcRecycleView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        initProgressWidget();
        initSwipeRefreshLayout(swipeRefreshLayout);
        // Both layouts get the same listener and colors, so a pull on either one calls onRefresh.
        initSwipeRefreshLayout(swipeRefreshLayoutEmptyView);
        presenter.onCreated();
    }

    private void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initProgressWidget() {
        ImageView progressImage = (ImageView) progressWidget.findViewById(R.id.iv_progress);
        animationDrawable = (AnimationDrawable) progressImage.getBackground();
        animationDrawable.start();
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                presenter.loadData();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        swipeRefreshLayoutEmptyView.setOnRefreshListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
        BusProvider.getInstance().unregister(this);
        animationDrawable.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // An empty list on resume triggers a refresh; a filled list is kept.
        if (adapter.getItemCount() == 0) {
            presenter.dropDownRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Runs 500 ms later on the view's queue and is dropped once getView() is null. Because of the
     * delay, the empty-view check sees the state the caller sets right after this call, e.g.
     * showContent switching to the empty view picks the empty-view layout.
     */
    private void setRefreshing(final boolean refreshing) {
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressWidget.isEmptyViewDisplayed()) {
                        swipeRefreshLayoutEmptyView.setRefreshing(refreshing);
                    } else {
                        swipeRefreshLayout.setRefreshing(refreshing);
                    }
                }
            }, 500L);
        }
    }
    @Override
    public void onRefresh() {
        // The refresh request reaches the presenter 500 ms after the pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.dropDownRefresh();
            }
        }, 500L);
    }

    @Subscribe
    public void onAppBarExpandEvent(HomeEvent.AppBarExpandEvent event) {
        // Swipe-refresh is enabled on both layouts only while the app bar is expanded.
        swipeRefreshLayout.setEnabled(event.isExpand);
        swipeRefreshLayoutEmptyView.setEnabled(event.isExpand);
    }

    @Subscribe
    public void onLoginSucceed(Event.LoginEvent loginEvent) {
        if (loginEvent.loginSuccess) {
            presenter.loadData();
        }
    }

    @Subscribe
    public void onLogout(Event.LogoutEvent logoutEvent) {
        presenter.loadData();
    }

    @Override
    public void onTradePlan(TradePlan tradePlan) {
        // Builds the page request from the plan's id and ext.yieldRate, so ext must not be null.
        startActivity(WebViewActivity.buildTradePlanIntent(new WebPlan(tradePlan.id, tradePlan.ext.yieldRate), getActivity()));
    }

    @Override
    public void renderTradePlans(List<TradePlan> lists) {
        // Each result replaces the whole list; there is no paging here.
        adapter.setData(lists);
    }

    @Override
    public void showLoading(int type) {
        // Only type 1 shows the full progress view.
        if (type == 1) {
            progressWidget.showProgress();
        }
    }

    @Override
    public void showError(int type) {
        setRefreshing(false);
        // With no items the error view is shown; with items the list stays visible and a toast
        // reports the failure.
        if (adapter.getItemCount() == 0) {
            progressWidget.showError();
        } else {
            progressWidget.showContent();
            ToastUtil.getInstance().showToast("服务器开了点小差，请稍后再试");
        }
    }

    @Override
    public void showContent(int type) {
        // An empty result shows the empty view, after which setRefreshing targets the empty-view
        // layout.
        setRefreshing(false);
        if (adapter.getItemCount() == 0) {
            progressWidget.showEmpty();
        } else {
            progressWidget.showContent();
        }
    }
}
