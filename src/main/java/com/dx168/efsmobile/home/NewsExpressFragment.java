/*
 * Shows a paged list of news-express items in a recycler view wrapped by a load-more adapter, with
 * a progress widget that switches among progress, content, empty and error states. onViewCreated
 * builds the presenter and the adapters and registers on the event bus, and the presenter then
 * calls back renderNewsExpress, showLoading, showError and showContent. Each refreshed page is
 * saved through Util, and showError reloads that saved list when the screen would otherwise be
 * empty. Bus registration and the progress animation start in onViewCreated and end in
 * onDestroyView, so the two must stay paired.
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

import com.nortevio.data.NewsExpress;
import com.nortevio.tools.BusProvider;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.home.adapter.NewsExpressAdapter;
import com.dx168.efsmobile.home.presenter.NewsExpressPresenter;
import com.dx168.efsmobile.home.view.NewsExpressView;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.utils.Util;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import fc.com.recycleview.library.FcRecycleView;
import fc.com.recycleview.library.adapter.LoadMoreCombinationFcAdapter;

import java.util.List;

import ru.norderix.progressswitcher.ProgressWidget;

public class NewsExpressFragment extends BaseFragment implements LoadMoreCombinationFcAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, NewsExpressView {

    private static final String TAG = "ImportantEventFragment";
    @InjectView(R.id.recycler_view)
    FcRecycleView fcRecycleView;

    /**
     * Created in onViewCreated and passed this fragment as its view; onResume, onLoadMore and the
     * bus handlers all rely on it being set.
     */
    private NewsExpressPresenter presenter;
    NewsExpressAdapter adapter;

    /**
     * Wraps adapter and adds a footer whose LoadItemType marks idle, loaded-all or error.
     */
    LoadMoreCombinationFcAdapter loadMoreCombinationFcAdapter;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    /**
     * Taken from the progress image's background in initProgressWidget and stopped in
     * onDestroyView.
     */
    AnimationDrawable animationDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_express, container, false);
        // Fills the @InjectView fields from the inflated layout; onViewCreated uses them right
        // after.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new NewsExpressPresenter(this);
        // The bus delivers the @Subscribe login and logout events only while registered;
        // onDestroyView unregisters.
        BusProvider.getInstance().register(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        fcRecycleView.setLayoutManager(linearLayoutManager);
        adapter = new NewsExpressAdapter(getActivity());
        loadMoreCombinationFcAdapter =new LoadMoreCombinationFcAdapter(getActivity(),adapter);
        fcRecycleView.setAdapter(loadMoreCombinationFcAdapter);
        ((LoadMoreCombinationFcAdapter) fcRecycleView.getAdapter()).setOnLoadMoreListener(this);
        initProgressWidget();
        // Runs last so any callback it triggers finds the adapters and progress widget already set
        // up.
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
        // The cast requires the iv_progress background to be an AnimationDrawable, or it throws
        // ClassCastException.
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
        // An empty list on resume, as on first display or after a failed load, triggers a
        // pull-to-refresh; a filled list is kept.
        if (adapter.getItemCount() == 0) {
            presenter.pullToRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    private void setRefreshing(final boolean refreshing) {
    }

    @Override
    public void onLoadMore() {
        // Passes the adapter's current timestamp to the presenter's loadMore.
        presenter.loadMore(adapter.getTimestamp());
    }

    @Override
    public void onRefresh() {
        // After onDestroyView getView() is null, so a refresh arriving then is dropped; otherwise
        // the presenter is called after 500 ms.
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.pullToRefresh();
                }
            }, 500);
        }
    }

    @Subscribe
    public void onAppBarExpandEvent(HomeEvent.AppBarExpandEvent event) {
    }

    @Subscribe
    public void onLoginSucceed(Event.LoginEvent loginEvent) {
        // Only a successful login reloads; a failed login event is ignored.
        if (loginEvent.loginSuccess) {
            //重新加载数据
            presenter.loadData();
        }
    }

    @Subscribe
    public void onLogout(Event.LogoutEvent logoutEvent) {
        presenter.loadData();
    }

    @Override
    public void renderNewsExpress(List<NewsExpress> newsExpressList,boolean isRefresh) {
        // A refresh replaces the list and saves it as the fallback for showError; otherwise the
        // page is appended.
        if (isRefresh) {
            adapter.refresh(newsExpressList);
            Util.saveHomeNewsExpress(getActivity(), newsExpressList);
        } else {
            adapter.addData(newsExpressList);
        }

        // Any non-empty page sets the footer back to idle so more can load; a null or empty page,
        // e.g. a load-more returning 0 items, marks everything loaded.
        if (newsExpressList != null && newsExpressList.size() >= 1) {
            loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.NO_LOADING);
        }else{
            loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.LOADED_ALL);
        }
    }

    @Override
    public void showLoading(int type) {
        // Only type 2 shows the full progress view; other types leave the widget unchanged.
        if (type == 2) {
            progressWidget.showProgress();
        }
    }

    /**
     * Unless saved items are restored, the method ends by setting the footer to ERROR.
     */
    @Override
    public void showError(int type) {
        setRefreshing(false);
        // With an empty list, the saved items from the last refresh are shown as content, and the
        // early return skips the ERROR footer; with no saved items, or if reading them throws, the
        // error view is shown.
        if (adapter.getItemCount() == 0) {
            try {
                List<NewsExpress> cachedNewsExpress = Util.getHomeNewsExpress(getActivity());
                if (cachedNewsExpress != null && cachedNewsExpress.size() > 0) {
                    adapter.refresh(cachedNewsExpress);
                    if (cachedNewsExpress != null && cachedNewsExpress.size() < 1) {
                        loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.LOADED_ALL);
                    } else {
                        loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.NO_LOADING);
                    }
                    progressWidget.showContent();
                    return;
                }
                progressWidget.showError();
            } catch (Exception e) {
                e.printStackTrace();
                progressWidget.showError();
            }
        } else {
            progressWidget.showContent();
        }
        //显示更多点击加载
        loadMoreCombinationFcAdapter.setLoadItemType(LoadMoreCombinationFcAdapter.LoadItemType.ERROR);
    }

    @Override
    public void showContent(int type) {
        setRefreshing(false);
        // An empty adapter shows the empty view instead of a blank list.
        if (adapter.getItemCount() == 0) {
            progressWidget.showEmpty();
        } else {
            progressWidget.showContent();
        }
    }
}
