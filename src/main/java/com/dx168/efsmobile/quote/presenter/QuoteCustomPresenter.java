/*
 * Connects a QuoteCustomView to category data and to the live quote feed. loadData renders the
 * categories at once. If none exist yet, it registers itself and renders once a non-empty
 * "categories" preference appears. The quote subscription follows visibility: onResume and
 * onHidenChanged(false) subscribe, while onPause and onHidenChanged(true) unsubscribe. A
 * generation counter under subscribeLock makes a background subscribe give up if a later subscribe
 * or unsubscribe has run. onDestroy clears the view so that late callbacks are dropped.
 */
package com.dx168.efsmobile.quote.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.dx168.efsmobile.presenter.ViewPresenter;
import com.dx168.efsmobile.quote.view.QuoteCustomView;

public class QuoteCustomPresenter implements ViewPresenter, SharedPreferences.OnSharedPreferenceChangeListener {

    private QuoteCustomView view;

    private final Object subscribeLock = new Object();
    /**
     * Each subscribe and unsubscribe raises this by one. For example, subscribe sets it to 1 and
     * an unsubscribe sets it to 2 before the thread runs, so the thread sees 1 != 2 and returns
     * without subscribing.
     */
    private int subscribeGeneration;

    public void setView(QuoteCustomView view) {
        this.view = view;
    }

    public void loadData() {
        // setView must be called before this, since the view supplies the context.
        if(CategoryHelper.hasCategories(view.getContext())) {
            view.renderCategories(CategoryHelper.getCategoryList(view.getContext()));
        }else{
            CategoryHelper.registerCategoryChangedListener(view.getContext(), this);
        }
    }

    public void onHidenChanged(boolean isHiden) {
        if (view == null) {
            return;
        }
        if(isHiden){
            unsubscribe();
        }else{
            subscribe();
        }
    }

    private void subscribe() {
        final int generation;
        synchronized (subscribeLock) {
            // The thread captures this value, so only the newest request can still subscribe.
            generation = ++subscribeGeneration;
        }
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // The check and the subscribe share unsubscribe's lock, so they cannot interleave
                // with it.
                synchronized (subscribeLock) {
                    if (generation != subscribeGeneration) {
                        return;
                    }
                    MessageProxy.getInstance().subscribe(new MessageProxy.OnQuoteListener() {
                        @Override
                        public void onNewQuote(Quote quote) {
                            // After onDestroy the view is null, and quotes that arrive late are
                            // ignored.
                            if(view != null) {
                                view.renderQuoteChanged(quote);
                            }
                        }

                        @Override
                        public void onQiankun(Qiankun qiankun) {

                        }
                    });
                }
            }
        })).start();
    }

    private void unsubscribe() {
        synchronized (subscribeLock) {
            // The generation is bumped first, so threads still waiting on the lock see it as
            // stale.
            subscribeGeneration++;
            MessageProxy.getInstance().unsubscribe();
        }
    }

    @Override
    public void onCreated() {
        loadData();
    }

    @Override
    public void onResume() {
        if (view != null) {
            // A Fragment view subscribes only while visible, and a hidden one waits for
            // onHidenChanged(false). An Activity always subscribes, and any other view type never
            // does.
            if(view instanceof Fragment) {
                if(((Fragment) view).isVisible()) {
                    subscribe();
                }
            }else if(view instanceof Activity){
                subscribe();
            }
        }
    }

    @Override
    public void onPause() {
        unsubscribe();
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a non-empty "categories" value triggers a render. Unregistering first makes this
        // render happen once.
        if (key.equals("categories")) {
            String categories = sharedPreferences.getString(key, null);
            if (!TextUtils.isEmpty(categories)) {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
                if (view != null) {
                    view.renderCategories(CategoryHelper.getCategoryList(view.getContext()));
                }
            }
        }
    }
}
