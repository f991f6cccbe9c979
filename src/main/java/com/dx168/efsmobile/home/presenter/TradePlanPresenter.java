/*
 * Fetches the whole trade plan list in one request and reports it to the view given to setView,
 * telling the view which type of load each state belongs to. The request runs on the io scheduler
 * and is delivered on the main thread. onDestroy drops the view and cancels the stored
 * subscription.
 */
package com.dx168.efsmobile.home.presenter;

import com.nortevio.data.TradePlan;
import com.nortevio.data.TradePlanResult;
import com.dx168.efsmobile.home.view.TradePlanView;
import com.dx168.efsmobile.presenter.ViewPresenter;
import com.belromex.library.provider.ApiFactory;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the trade plans for TradePlanView, the whole list at once; a reply that is not a success
 * counts as an error.
 */
public class TradePlanPresenter implements ViewPresenter {
    public static final int TYPE_LOAD_NORMAL = 1;
    public static final int TYPE_LOAD_REFRESH = 2;

    private TradePlanView view;
    private Subscription subscription;

    /**
     * Must be called before loadData or dropDownRefresh; while the view is null, both return
     * without doing anything.
     */
    public void setView(TradePlanView view) {
        this.view = view;
    }

    public void loadData() {
        load(TYPE_LOAD_NORMAL);
    }

    public void dropDownRefresh() {
        load(TYPE_LOAD_REFRESH);
    }

    private void load(final int loadType) {
        if (view == null) {
            return;
        }
        view.showLoading(loadType);
        // Only the latest request is kept here, and that is the one onDestroy cancels.
        subscription = ApiFactory.getTradePlanApi().getTradePlans()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TradePlanResult.List2Result<TradePlan>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.showError(loadType);
                        }
                    }

                    @Override
                    public void onNext(TradePlanResult.List2Result<TradePlan> result) {
                        if (view == null) {
                            return;
                        }
                        // A reply that arrives but is not a success gets the same error state as a
                        // failed request.
                        if (result.isSuccess()) {
                            view.renderTradePlans(result.data);
                            view.showContent(loadType);
                        } else {
                            view.showError(loadType);
                        }
                    }
                });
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
        // After this, late replies are ignored and further loads return at once.
        view = null;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
