/*
 * Feeds the home view: onCreated renders published activities, renders the custom quote
 * categories, subscribes to live quotes for them, and posts a bus event asking for the dynamic
 * list. Quote updates go to the view only while one is attached. setView must come before
 * onCreated, since every load returns early without a view.
 */
package com.dx168.efsmobile.home.presenter;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.home.view.HomeView;
import com.dx168.efsmobile.presenter.ViewPresenter;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.utils.Util;

import java.util.List;

public class HomePresenter implements ViewPresenter {

    private HomeView view;

    public void setView(HomeView view) {
        this.view = view;
    }

    public void loadDxActivities() {
        if (view != null) {
            view.renderDxActivities(Util.getPublishedActivities(view.getContext()));
        }
    }

    public void loadQuoteCustome() {
        if (view != null) {
            List<Category> categories = QuoteUtil.getCustomCategories(view.getContext());
            view.renderQuoteCustome(categories);
            // subscribe reads the custom categories again and does nothing when there are none.
            subscribe();
        }
    }

    public void unSubscribe() {
        // Acts on the shared MessageProxy singleton, whether or not a view is attached.
        MessageProxy.getInstance().unsubscribe();
    }

    @Override
    public void onCreated() {
        loadDxActivities();

        loadQuoteCustome();

        BusProvider.getInstance().post(new DxService.OperationTypeEvent(
                DxService.OperationType.LOAD_DYMANIC_LIST.getId()));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        view = null;
    }

    private void subscribe() {
        if (view == null) {
            return;
        }
        List<Category> list = QuoteUtil.getCustomCategories(view.getContext());
        if (list == null || list.size() == 0) {
            return;
        }

        MessageProxy.getInstance().subscribe(list, new MessageProxy.OnQuoteListener() {
            @Override
            public void onNewQuote(Quote quote) {
                // Quotes can arrive after onDestroy has cleared the view, so this check drops
                // them.
                if (view != null) {
                    view.renderQuoteChanged(quote);
                }
            }

            @Override
            public void onQiankun(Qiankun qiankun) {

            }
        });
    }

    /**
     * false stops the quote stream; true subscribes again and repeats the dynamic-list request.
     * Both are ignored while no view is attached.
     */
    public void onSubscribeChanged(boolean subscribe) {
        if (view == null) {
            return;
        }
        if (!subscribe) {
            unSubscribe();
        } else {
            subscribe();
            BusProvider.getInstance().post(new DxService.OperationTypeEvent(
                    DxService.OperationType.LOAD_DYMANIC_LIST.getId()));
        }
    }

}
