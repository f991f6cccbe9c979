/*
 * Works in two modes chosen by the trade ID extra. Without it, the activity only hosts
 * HoldingFragment. With it, the activity lists that commodity's holdings in one direction and acts
 * on them. In that second mode onResume registers for order-change packets and quotes and loads
 * the holdings, onPause undoes those registrations, and each order change reloads the list. Row
 * actions come back through the adapter's listener: a close opens a confirm dialog priced by
 * closePrice, while setting or revoking a stop goes straight to TradeDialogRequest with no dialog.
 */
package com.dx168.efsmobile.trade.holding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.dialog.HoldingDetailCloseDialog;
import com.dx168.efsmobile.trade.dialog.SetStopProfitLossDialog;
import com.dx168.efsmobile.trade.dialog.TradeDialogRequest;
import com.dx168.efsmobile.trade.listener.TradeOrderStatusChangedListener;
import com.dx168.efsmobile.trade.menu.OperationType;
import com.dx168.efsmobile.trade.order.adapter.HoldingOrderAdapter;
import com.dx168.efsmobile.trade.order.adapter.OrderHistoryAdapter;
import com.dx168.efsmobile.trade.order.widget.LoadMoreStickyListView;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.gg.HoldingOrderNew;
import com.dx168.trade.model.gg.TradeConfig;
import com.google.common.collect.Lists;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The holdings (HoldingFragment). Opened for one commodity and direction (buildIntent), it lists
 * that commodity's holdings one by one under the days they were opened (HoldingOrderAdapter),
 * each to be closed in part or in full (HoldingDetailCloseDialog) or given a stop profit and a
 * stop loss price, which it shows and which can be taken away again.
 */
public class HoldingActivity extends BaseActivity implements HoldingOrderAdapter.OnCloseHoldingListener,
        TradeOrderStatusChangedListener.OnOrderChangedListener, MessageProxy.OnQuoteListener {

    /**
     * A missing ID selects the hosting mode; a missing direction defaults to 1.
     */
    private static final String EXTRA_ID = "intent_trade_id";
    private static final String EXTRA_DIR = "intent_dir";

    private String id;
    private int dir;
    private Category category;
    /**
     * adapter stays null in the hosting mode, and onResume and onPause test it so they do nothing
     * there.
     */
    private HoldingOrderAdapter adapter;
    private TradeOrderStatusChangedListener orderListener;

    public static Intent buildIntent(Context context, String tradeId, int dir) {
        return new Intent(context, HoldingActivity.class).putExtra(EXTRA_ID, tradeId).putExtra(EXTRA_DIR, dir);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holding);
        id = getIntent().getStringExtra(EXTRA_ID);
        DaXiangTitle title = (DaXiangTitle) findViewById(R.id.common_toolbar);
        title.setActionTitle(getString(id == null ? R.string.trade_holding : R.string.trade_holding_detail));
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (id == null) {
            // The fragment is added only on a fresh start; after a recreation the fragment manager
            // restores it, and adding it again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new HoldingFragment()).commit();
            }
            return;
        }
        // The default of 1 is the direction that closePrice and onCloseBid treat as buy.
        dir = getIntent().getIntExtra(EXTRA_DIR, 1);
        // category may be null; quote subscription and the snapshot push are then skipped, and
        // closePrice uses a price of 0.
        category = TradeUtil.getCategoryByTradeID(this, id);
        adapter = new HoldingOrderAdapter(this, dir, id);
        // The same list is passed to foldOnHeaderClick below.
        adapter.headerIds = new ArrayList<>();
        adapter.setOnCloseHoldingListener(this);
        LoadMoreStickyListView list = (LoadMoreStickyListView) findViewById(R.id.lv_holding);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(adapter);
        OrderHistoryAdapter.foldOnHeaderClick(list, adapter, adapter.headerIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // A new listener is made on each resume and removed on pause, so registrations do not
            // pile up across resumes.
            orderListener = new TradeOrderStatusChangedListener(this);
            TradeProxy.getInstance().addPacketListener(orderListener);
            if (category != null) {
                MessageProxy.getInstance().subscribe(Lists.newArrayList(category), this);
                Quote quote = CategoryHelper.getSnapshotById(category.id);
                // The cached snapshot is pushed at once, so rows get a price before the first live
                // quote arrives.
                if (quote != null) {
                    onNewQuote(quote);
                }
            }
            load();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            orderListener.removeListener();
            TradeProxy.getInstance().removePacketListener(orderListener);
            // This is called whenever the detail mode pauses, even if category was null and
            // nothing was subscribed.
            MessageProxy.getInstance().unsubscribe();
        }
    }

    @Override
    public void onOrderChanged(Event.TradeOrderStatusChanged tradeOrderStatusChanged) {
        load();
    }

    /**
     * Each call starts a new subscription that is not kept; if loads overlap, each answer replaces
     * the list as it arrives.
     */
    private void load() {
        TradeApi.getHoldingOrderNews()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result.ListResult<HoldingOrderNew>>(this) {
                    @Override
                    public void onNext(Result.ListResult<HoldingOrderNew> holdings) {
                        List<HoldingOrderNew> shown = new ArrayList<>();
                        for (HoldingOrderNew holding : holdings.body) {
                            // Only holdings with this screen's trade ID and direction are listed.
                            if (holding.ID.equals(id) && holding.dir == dir) {
                                // closePrice reads the latest snapshot, so every listed holding
                                // gets the same price.
                                holding.nowPrice = closePrice();
                                shown.add(holding);
                            }
                        }
                        adapter.setData(shown);
                        adapter.onHideLoading();
                    }
                });
    }

    /**
     * Hands the price to the rows, on the main thread.
     */
    @Override
    public void onNewQuote(final Quote quote) {
        // Quotes for other ids are ignored. category is set here, because quotes are subscribed
        // and the snapshot is pushed only when it is not null.
        if (!quote.getSid().equals(category.id)) {
            return;
        }
        // runOnUiThread moves the post to the main thread; if called there already, it runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Event.TradeCategoryNowPriceEvent event = new Event.TradeCategoryNowPriceEvent();
                event.id = id;
                event.nowPrice = quote.now;
                BusProvider.getInstance().post(event);
            }
        });
    }

    @Override
    public void onQiankun(Qiankun qiankun) {
    }

    /**
     * The price the holdings close at now: the quote, plus the fixed spread for sold ones.
     */
    private double closePrice() {
        Quote quote = category == null ? null : CategoryHelper.getSnapshotById(category.id);
        TradeConfig.QuoteConfig.CloseLimitBean closeLimit = TradeHelper.getQuoteConfig(this, id).getCloseLimit();
        double now = quote == null ? 0 : quote.now;
        // Direction 1 closes at the quote as it is. Otherwise the quote is raised by fixSpread
        // price units: with now 280.0, fixSpread 5 and minPriceUnit 0.05, the price is 280.25.
        // With no category or snapshot, now is 0.
        return dir == 1 ? now : now + closeLimit.getFixSpread() * closeLimit.getMinPriceUnit();
    }

    @Override
    public void onCloseBid(HoldingOrderNew holdingOrderNew, double weight) {
        Parameter.CloseMarketOrderParameter parameter = new Parameter.CloseMarketOrderParameter();
        parameter.ID = holdingOrderNew.ID;
        parameter.HPID = holdingOrderNew.HPID;
        parameter.weight = weight;
        // A close goes the opposite way: direction 1 becomes 2, and any other value becomes 1.
        parameter.dir = dir == 1 ? 2 : 1;
        parameter.qty = 1;
        // The cast drops any fraction of the value getDpt returns.
        parameter.pt = (int) TradeUtil.getDpt(this, id);
        parameter.price = closePrice();
        // The fee is computed as a market sell whatever the holding's direction, using the same
        // close price as the request.
        double fee = TradeUtil.calculateFee(this, id, parameter.price, weight, OperationType.MARKET_PRICE_SELL);
        HoldingDetailCloseDialog dialog = new HoldingDetailCloseDialog(this);
        dialog.setData(parameter, fee, id, holdingOrderNew.Name);
        dialog.show();
    }

    @Override
    public void onProfitLossClose(HoldingOrderNew holdingOrderNew, double stopProfitPrice, double stopLossPrice) {
        send(TradeApi.limitCloseOrder(SetStopProfitLossDialog.stop(holdingOrderNew, stopProfitPrice, stopLossPrice)), "设置成功");
    }

    @Override
    public void onRevokeOrder(HoldingOrderNew holdingOrderNew, boolean isProfit) {
        Parameter.RevokeProfitLossParameter parameter = new Parameter.RevokeProfitLossParameter();
        // HPID is passed as OrderID here, where CancelDialog passes the order's serial number.
        parameter.OrderID = holdingOrderNew.HPID;
        parameter.ID = holdingOrderNew.ID;
        // Type 1 takes away the stop profit and 2 the stop loss.
        parameter.Type = isProfit ? 1 : 2;
        send(TradeApi.revokeProfitLoss(parameter), "撤销成功");
    }

    private void send(Observable<Result> request, String successText) {
        // No dialog is passed, so nothing is closed and the toast alone tells the outcome; the
        // activity supplies the context.
        TradeDialogRequest.send(this, null, Collections.singletonList(request), successText, null);
    }
}
