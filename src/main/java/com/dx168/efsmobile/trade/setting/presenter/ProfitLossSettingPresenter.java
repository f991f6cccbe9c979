/*
 * Call order is one of the init methods, then onCreated, then paired onResume and onPause, and
 * finally onDestroy. refresh zips the holdings and the stop-price holdings requests. The zip
 * function picks the holding for wareId and builds the stop orders, and onNext on the main thread
 * renders them. holdingOrder is the shared state: renderRanges and percent both read it. config()
 * goes through the view's context, so nothing that uses it may run after onDestroy clears the
 * view.
 */
package com.dx168.efsmobile.trade.setting.presenter;

import android.os.Handler;
import android.os.Looper;

import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.listener.TradeOrderStatusChangedListener;
import com.dx168.efsmobile.trade.setting.view.ProfitLossSettingView;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.model.HoldingOrder;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StopProfitLossOrder;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.gg.HoldingOrderNew;
import com.dx168.trade.model.gg.TradeConfig;
import com.google.common.collect.Lists;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;

import org.joda.time.DateTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Drives a holding's stop profit/loss screen: loads the holding of the commodity (wareId) and the
 * stop prices set on its holdings from the trade server, offers the prices the closing limits
 * allow around the quote, follows the quote feed, and tells the screen's bus when the account's
 * orders change.
 */
public class ProfitLossSettingPresenter implements TradeOrderStatusChangedListener.OnOrderChangedListener,
        MessageProxy.OnQuoteListener {

    private ProfitLossSettingView view;
    private String wareId;
    /**
     * Set by init(view, order) and replaced by every refresh; null when the last refresh found no
     * holding for wareId.
     */
    private HoldingOrder holdingOrder;
    private TradeOrderStatusChangedListener orderListener;
    /**
     * The refresh in flight, if any; cancelled by the next refresh and by onDestroy.
     */
    private Subscription subscription;
    /**
     * Bound to the main looper so that quote callbacks reach the view on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void init(ProfitLossSettingView view, String wareId) {
        this.view = view;
        this.wareId = wareId;
    }

    public void init(ProfitLossSettingView view, HoldingOrder order) {
        init(view, order.wareId);
        // With a holding given up front, onCreated can draw it before the first load returns.
        holdingOrder = order;
    }

    public void onCreated() {
        if (holdingOrder != null) {
            view.renderHoldingOrder(holdingOrder);
        }
        loadData();
    }

    public void onResume() {
        orderListener = new TradeOrderStatusChangedListener(this);
        TradeProxy.getInstance().addPacketListener(orderListener);
        // The quote category comes from the commodity's quote config; when no category matches, no
        // quote subscription is made.
        Category category = CategoryHelper.getCategoryById(view.getContext(), config().getCategoryId());
        if (category != null) {
            MessageProxy.getInstance().subscribe(Lists.newArrayList(category), this);
        }
    }

    public void onPause() {
        // Needs onResume to have run, since orderListener is created there.
        orderListener.removeListener();
        TradeProxy.getInstance().removePacketListener(orderListener);
        MessageProxy.getInstance().unsubscribe();
    }

    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Clearing the view lets onNewQuote skip quotes that arrive after destruction; the
        // unsubscribe above keeps refresh from rendering into a null view.
        view = null;
    }

    @Override
    public void onOrderChanged(Event.TradeOrderStatusChanged tradeOrderStatusChanged) {
        // Order-status packets are reposted on the app bus for the screen to react to.
        BusProvider.getInstance().post(tradeOrderStatusChanged);
    }

    public void loadData() {
        view.showLoadding();
        refresh();
    }

    /**
     * Reloads the holding and its stop prices.
     */
    public void refresh() {
        // Cancelling the previous request keeps an older, slower response from overwriting a newer
        // one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // zip emits only when both responses have arrived; an error from either one goes to
        // onError.
        subscription = Observable.zip(TradeApi.getHoldingOrders(), TradeApi.getHoldingOrderNews(),
                new Func2<Result.ListResult<HoldingOrder>, Result.ListResult<HoldingOrderNew>, List<StopProfitLossOrder>>() {
                    @Override
                    public List<StopProfitLossOrder> call(Result.ListResult<HoldingOrder> holdings, Result.ListResult<HoldingOrderNew> news) {
                        HoldingOrder found = null;
                        // There is no break, so if two holdings share the wareId, the last one
                        // wins; with no match, found stays null and clears any earlier holding.
                        for (HoldingOrder holding : holdings.datas) {
                            if (holding.wareId.equals(wareId)) {
                                found = holding;
                            }
                        }
                        // Written on the IO thread and read in onNext on the main thread.
                        holdingOrder = found;
                        return stopOrders(news.body);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<List<StopProfitLossOrder>>() {
                    @Override
                    public void onNext(List<StopProfitLossOrder> orders) {
                        if (holdingOrder != null) {
                            view.renderHoldingOrder(holdingOrder);
                            boolean bought = holdingOrder.getBuyOrSalType() == BuyOrSalType.BUY;
                            // The largest settable number is goodsNum for a buy holding and
                            // rhNumber otherwise.
                            view.renderMaxNumber(bought ? holdingOrder.goodsNum : holdingOrder.rhNumber);
                            renderRanges(holdingOrder.newPrice);
                        }
                        view.renderStopProfitLossOrders(orders);
                        view.showContent();
                    }

                    @Override
                    public void onError(TradeException e) {
                        view.showError();
                        view.showMessage("加载失败，请稍后重试");
                    }
                });
    }

    /**
     * The stop prices set on the commodity's holdings, one order per holding.
     */
    private List<StopProfitLossOrder> stopOrders(List<HoldingOrderNew> holdings) {
        List<StopProfitLossOrder> orders = new ArrayList<>();
        for (HoldingOrderNew holding : holdings) {
            // Only holdings whose ID matches the commodity's config ID and that have at least one
            // nonzero stop price become rows.
            if (holding.ID.equals(config().getID()) && (holding.TPPrice != 0 || holding.SLPrice != 0)) {
                StopProfitLossOrder order = new StopProfitLossOrder();
                order.wareId = wareId;
                order.serialNo = holding.HPID;
                // The weight is rounded to whole units, so 2.5 becomes 3 and 1.4 becomes 1.
                order.num = (int) Math.round(holding.weight);
                order.upPrice = holding.TPPrice;
                order.downPrice = holding.SLPrice;
                order.buyOrSal = holding.getBuyOrSalType();
                // ODate is in seconds, so it is multiplied to milliseconds; the date and time
                // strings are formatted in the default time zone.
                DateTime opened = new DateTime(holding.ODate * 1000L);
                order.fdate = opened.toString("yyyyMMdd");
                order.setTime = opened.toString("HHmmss");
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * The prices allowed around the price the holding closes at: a stop profit at least its
     * spread and the fixed spread beyond it, a stop loss at least its spread short of it; the
     * nearest allowed prices are the defaults.
     */
    private void renderRanges(double price) {
        // With no positive price there is nothing to measure from, so no ranges or defaults are
        // drawn.
        if (price <= 0) {
            return;
        }
        TradeConfig.QuoteConfig.CloseLimitBean limit = config().getCloseLimit();
        double unit = limit.getMinPriceUnit();
        // Example: unit 0.01, TPSpread 5, FixSpread 2 and SLSpread 3 give a profit offset of 0.07
        // and a loss offset of 0.03. For a buy at 10.00, profit runs from 10.07 to 20.00, loss
        // from 0.01 to 9.97, and the defaults are 10.07 and 9.97. For a sell, profit runs from
        // 0.01 to 9.93 and loss from 10.03 to 20.00.
        double profit = (limit.getTPSpread() + limit.getFixSpread()) * unit;
        double loss = limit.getSLSpread() * unit;
        if (holdingOrder.getBuyOrSalType() == BuyOrSalType.BUY) {
            view.renderProfitRange(round(price + profit), round(price * 2));
            view.renderLossRange(round(unit), round(price - loss));
            view.renderDefault(round(price + profit), round(price - loss));
        } else {
            view.renderProfitRange(round(unit), round(price - profit));
            view.renderLossRange(round(price + loss), round(price * 2));
            view.renderDefault(round(price - profit), round(price + loss));
        }
    }

    private double round(double price) {
        // Rounds half-up to the unit's decimals; with a unit of 0.01, 10.075 becomes 10.08.
        return BigDecimal.valueOf(price).setScale(decimals(), BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private int decimals() {
        // A unit of 0.010 gives 2 decimals and a unit of 1.0 gives 0. A unit of 10 strips to a
        // negative scale, which the max raises to 0.
        return Math.max(0, BigDecimal.valueOf(config().getCloseLimit().getMinPriceUnit()).stripTrailingZeros().scale());
    }

    public void numberSettingValueChanged() {
        // A change of the number recomputes both percentages.
        profitSettingValueChanged();
        lossSettingValueChanged();
    }

    public void profitSettingValueChanged() {
        view.renderProfitPrecent(percent(view.getProfitValue(), true));
    }

    public void lossSettingValueChanged() {
        view.renderLossPrecent(percent(view.getLossValue(), false));
    }

    /**
     * How far, in percent of the holding's average price, the price is a gain (profit) or a loss.
     */
    private String percent(double price, boolean profit) {
        // With no holding, or a price of 0 (unset), the text is "--".
        if (holdingOrder == null || price == 0) {
            return "--";
        }
        boolean bought = holdingOrder.getBuyOrSalType() == BuyOrSalType.BUY;
        double average = bought ? holdingOrder.bavgPrice : holdingOrder.savgPrice;
        // The gain is the move in the holding's favor. For a buy with an average of 100, a price
        // of 110 gives "10.00" as profit, and a price of 95 gives "5.00" as loss, because the sign
        // flips for the loss side.
        double gain = (bought ? price - average : average - price) / average * 100;
        return BigDecimal.valueOf(profit ? gain : -gain).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Override
    public void onNewQuote(final Quote quote) {
        // The view is touched only on the main thread, and only while it is not cleared.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.renderQuote(quote);
                }
            }
        });
    }

    @Override
    public void onQiankun(Qiankun qiankun) {
    }

    private TradeConfig.QuoteConfig config() {
        // Reads the view's context, so it needs a non-null view.
        return TradeHelper.getQuoteConfig(view.getContext(), wareId);
    }
}
