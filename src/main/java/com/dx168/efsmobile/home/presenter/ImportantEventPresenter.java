/*
 * Loads important events from the mobile service API and passes them to ImportantEventView. Three
 * public entry points choose a timestamp cursor, a reset flag and a load type; loadData sends the
 * request, and the view uses the load type to pick which loading, error or content state to show.
 * Each request is held in one CompositeSubscription, so onDestroy cancels whatever is still
 * pending. A reset load also posts a RefreshTabEvent: true when it completes, false when it fails.
 */
package com.dx168.efsmobile.home.presenter;

import com.nortevio.data.ImportantEvent;
import com.nortevio.data.e.Server;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.home.HomeEvent;
import com.dx168.efsmobile.home.view.ImportantEventView;
import com.dx168.efsmobile.presenter.ViewPresenter;
import com.belromex.library.provider.ApiFactory;

import java.util.List;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImportantEventPresenter implements ViewPresenter {
    /**
     * Passed back unchanged to showLoading, showError and showContent so the view can tell which
     * indicator to update.
     */
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_LOAD_NORMAL = 2;
    public static final int TYPE_LOAD_REFRESH = 3;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ImportantEventView view;

    public void setView(ImportantEventView view) {
        this.view = view;
    }

    /**
     * The timestamp is sent as the request's cursor; isReset tells the view to replace the list
     * rather than append to it, and it triggers the tab refresh event.
     */
    private void loadData(long timestamp, final boolean isReset, final int loadType) {
        if (view == null) {
            return;
        }
        int userType;
        // A logged-out user is sent with user type 0; a logged-in user is sent with the type
        // stored for that user.
        if (UserHelper.getInstance(view.getContext()).isLogin()) {
            userType = UserHelper.getInstance(view.getContext()).getUser().getUserType();
        } else {
            userType = 0;
        }

        view.showLoading(loadType);
        String token = UserHelper.getInstance(view.getContext()).getToken();
        Observer<List<ImportantEvent>> observer = new Observer<List<ImportantEvent>>() {
            @Override
            public void onCompleted() {
                // Only reset loads report to the tab; in RxJava this runs after onNext, so the
                // list has already been rendered.
                if (isReset) {
                    BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (view != null) {
                    view.showError(loadType);
                }

                if (isReset) {
                    BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(false));
                }
            }

            @Override
            public void onNext(List<ImportantEvent> importantEvents) {
                // isReset decides whether the view replaces its events or appends them.
                view.renderImportantEvents(importantEvents, isReset);
                view.showContent(loadType);
            }
        };

        // The request runs on the io scheduler and the result is delivered on the main thread,
        // where the view is updated.
        // A reset cancels every earlier request; a next page leaves a pending reset running.
        if (isReset) {
            subscriptions.clear();
        }
        subscriptions.add(ApiFactory.getMobileServiceApi()
                .getImportEvents(timestamp, userType, token, Server.YG.serverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer));
    }

    /**
     * Reloads from the current time as a reset, reporting the refresh load type.
     */
    public void dropDownRefresh() {
        long timestamp = System.currentTimeMillis();
        loadData(timestamp, true, TYPE_LOAD_REFRESH);
    }

    public void loadData() {
        long timestamp = System.currentTimeMillis();
        loadData(timestamp, true, TYPE_LOAD_NORMAL);
    }

    /**
     * A time of 0 or less means no cursor is known, so it falls back to a reset load from now that
     * still reports TYPE_LOAD_MORE. loadMore(0) therefore replaces the list, while loadMore(t)
     * with t > 0 appends the results for cursor t.
     */
    public void loadMore(long time) {
        if (time <= 0) {
            time = System.currentTimeMillis();
            loadData(time, true, TYPE_LOAD_MORE);
        } else {
            loadData(time, false, TYPE_LOAD_MORE);
        }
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
        // Clearing unsubscribes every pending request, so none of its callbacks reach the view
        // afterwards; the composite remains usable for later adds.
        subscriptions.clear();
    }
}
