/*
 * Lists the account's limit-price orders in a sticky-header list, filtered by the selected tab.
 * onCreate builds the tabs, the adapter and the click handlers. onResume registers an order-status
 * listener with TradeProxy and loads, and onPause removes it, so status updates arrive only while
 * the screen is in the foreground. Each load (on a tab switch, a resume or an order change)
 * fetches the full order list on the IO scheduler and filters it on the main thread by the tab
 * that is selected when the result arrives.
 */
package com.dx168.efsmobile.trade.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.dialog.CancelBidDialog;
import com.dx168.efsmobile.trade.listener.TradeOrderStatusChangedListener;
import com.dx168.efsmobile.trade.order.adapter.LimitPriceOrderHistoryAdapter;
import com.dx168.efsmobile.trade.order.widget.LoadMoreStickyListView;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.gg.LimitPriceOrder;
import com.nortevio.tools.BusProvider;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The account's limit orders under the days they were placed: the day's (tab 0) or all (tab 1,
 * the "tab_index" extra picks the first tab). A waiting order can be cancelled; "去下单" goes to
 * the trade pager's buy page (HistoryToBuyEvent).
 */
public class OrderActivity extends BaseActivity implements LimitPriceOrderHistoryAdapter.OnCancelBidListener,
        TradeOrderStatusChangedListener.OnOrderChangedListener {

    /**
     * Tab positions, in the order the tabs are added in onCreate; load compares the selected
     * position with TAB_HISTORY, and callers of buildIntent pass one of these.
     */
    public static final int TAB_TODAY = 0;
    public static final int TAB_HISTORY = 1;
    private static final String EXTRA_TAB = "tab_index";

    private LimitPriceOrderHistoryAdapter adapter;
    private TabLayout tabs;
    /**
     * A new listener is made on each resume and released in onPause, so onPause relies on onResume
     * having run first.
     */
    private TradeOrderStatusChangedListener orderListener;

    public static Intent buildIntent(Context context, int tab) {
        return new Intent(context, OrderActivity.class).putExtra(EXTRA_TAB, tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        DaXiangTitle title = (DaXiangTitle) findViewById(R.id.common_toolbar);
        title.setActionTitle(getString(R.string.trade_orders));
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("当日委托"));
        tabs.addTab(tabs.newTab().setText("历史委托"));
        // Only 0 or 1 are valid tab indexes here, since just two tabs exist.
        tabs.getTabAt(getIntent().getIntExtra(EXTRA_TAB, TAB_TODAY)).select();
        // The listener is added after the starting tab is selected, so that selection starts no
        // load of its own; the load in onResume covers it. Reselecting a tab does nothing.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                load();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        adapter = new LimitPriceOrderHistoryAdapter(this);
        adapter.setOnCancelBidListener(this);
        LoadMoreStickyListView list = (LoadMoreStickyListView) findViewById(R.id.lv_orders);
        list.setAdapter(adapter);
        adapter.foldOnHeaderClick(list);
        findViewById(R.id.tv_to_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new HistoryToBuyEvent());
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh listener is needed because onPause calls removeListener on the previous one.
        orderListener = new TradeOrderStatusChangedListener(this);
        TradeProxy.getInstance().addPacketListener(orderListener);
        // Reloading on every resume picks up order changes made while the screen was away.
        load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orderListener.removeListener();
        TradeProxy.getInstance().removePacketListener(orderListener);
    }

    @Override
    public void onOrderChanged(Event.TradeOrderStatusChanged tradeOrderStatusChanged) {
        load();
    }

    /**
     * Each call starts its own request without cancelling earlier ones; the filter reads the
     * selected tab only when the result comes back.
     */
    private void load() {
        TradeApi.getLimitPriceOrders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result.ListResult<LimitPriceOrder>>(this) {
                    @Override
                    public void onNext(Result.ListResult<LimitPriceOrder> orders) {
                        List<LimitPriceOrder> shown = new ArrayList<>();
                        for (LimitPriceOrder order : orders.body) {
                            // On the history tab every order is kept; on the today tab only orders
                            // whose day equals today's, both days taken in the default time zone.
                            // For example, an order placed yesterday shows only under the history
                            // tab.
                            if (tabs.getSelectedTabPosition() == TAB_HISTORY
                                    || new LocalDate(order.getODate()).equals(LocalDate.now())) {
                                shown.add(order);
                            }
                        }
                        adapter.setData(shown);
                        // The loading indicator is hidden only after the filtered rows are in the
                        // adapter.
                        adapter.onHideLoading();
                    }
                });
    }

    @Override
    public void onCancelBid(LimitPriceOrder limitPriceOrder) {
        // The list is not reloaded here; it refreshes through onOrderChanged or on the next
        // resume.
        CancelBidDialog dialog = new CancelBidDialog(this);
        dialog.setData(limitPriceOrder);
        dialog.show();
    }

    /**
     * Asks the trade pager for its buy page.
     */
    public static class HistoryToBuyEvent {
    }
}
