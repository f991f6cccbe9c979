/*
 * Drives NewsExpressView through the states of each load. A load shows the loading state for its
 * type, requests the flashes older than a timestamp on the io scheduler, and delivers the result
 * on the main thread. loadData and pullToRefresh start from now and replace the list, while
 * loadMore starts from a given timestamp and appends. onDestroy may drop the view at any time, so
 * every callback checks it; onDestroy also cancels the requests kept in the composite.
 */
package com.dx168.efsmobile.home.presenter;

import com.nortevio.data.NewsExpress;
import com.nortevio.data.e.Server;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.home.HomeEvent;
import com.dx168.efsmobile.home.view.NewsExpressView;
import com.dx168.efsmobile.presenter.ViewPresenter;
import com.belromex.library.provider.ApiFactory;

import java.util.List;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the news flashes for NewsExpressView page by page, each page older than the last item
 * shown. A load from now replaces the list and tells the home screen that the tab refreshed.
 */
public class NewsExpressPresenter implements ViewPresenter {
    /**
     * The type is passed back to the view with each state change, so the view can tell which kind
     * of load it belongs to.
     */
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_LOAD_NORMAL = 2;
    public static final int TYPE_LOAD_REFRESH = 3;

    private NewsExpressView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public NewsExpressPresenter(NewsExpressView view) {
        this.view = view;
    }

    public void loadData() {
        // Sends the same request as pullToRefresh; only the type given to the view differs.
        load(System.currentTimeMillis(), true, TYPE_LOAD_NORMAL);
    }

    public void pullToRefresh() {
        load(System.currentTimeMillis(), true, TYPE_LOAD_REFRESH);
    }

    /**
     * The page older than timestamp, appended to the list.
     */
    public void loadMore(long timestamp) {
        load(timestamp, false, TYPE_LOAD_MORE);
    }

    private void load(long timestamp, final boolean isRefresh, final int loadType) {
        if (view == null) {
            return;
        }
        UserHelper userHelper = UserHelper.getInstance(view.getContext());
        // A guest is sent user type 0.
        int userType = userHelper.isLogin() ? userHelper.getUser().getUserType() : 0;
        view.showLoading(loadType);
        // A refresh cancels every earlier request; a next page leaves a pending refresh running.
        if (isRefresh) {
            subscriptions.clear();
        }
        subscriptions.add(ApiFactory.getMobileServiceApi()
                .getNewsExpress(timestamp, userType, userHelper.getToken(), Server.YG.serverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<NewsExpress>>() {
                    @Override
                    public void onCompleted() {
                        // The refresh event is posted only on completion, after onNext has
                        // rendered; a load-more posts nothing.
                        if (isRefresh) {
                            BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.showError(loadType);
                        }
                        if (isRefresh) {
                            BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(false));
                        }
                    }

                    @Override
                    public void onNext(List<NewsExpress> newsExpresses) {
                        if (view != null) {
                            // isRefresh tells the view whether to replace the list or append to
                            // it.
                            view.renderNewsExpress(newsExpresses, isRefresh);
                            view.showContent(loadType);
                        }
                    }
                }));
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // With the view gone, replies that still arrive are ignored and later loads return at
        // once.
        view = null;
        // clear unsubscribes every request but, unlike unsubscribe, leaves the composite usable
        // for later adds.
        subscriptions.clear();
    }
}
