/*
 * Shows the account's usable funds and its holdings summed per commodity and direction, and keeps
 * both current while the page is resumed and visible. load fetches the funds and the totals on an
 * IO thread and delivers them on the main thread. showHoldings fills the adapter, sends each
 * commodity's cached snapshot through onNewQuote, and subscribes to the feed so later prices take
 * the same path onto the bus. onResume registers an order-state listener that calls load again,
 * and onPause removes it and drops the quote subscription, so the two must stay paired.
 */
package com.dx168.efsmobile.trade.holding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.dialog.QuickCloseDialog;
import com.dx168.efsmobile.trade.listener.TradeOrderStatusChangedListener;
import com.dx168.efsmobile.trade.menu.OperationType;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.Fund;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.gg.TotalHoldingOrders;
import com.dx168.trade.model.gg.TradeConfig;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.TransformUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The account's money that new positions may use (a tap shows all its funds, FundPartnerActivity)
 * and its holdings, one row per commodity and direction (HoldingTotalRecycleAdapter), whose gains
 * follow the quote feed while the page is shown. A row closes in part or in full
 * (QuickCloseDialog) or opens its holdings one by one (HoldingActivity). Orders changing on the
 * trade server reload it.
 */
public class HoldingFragment extends BaseFragment implements HoldingTotalRecycleAdapter.OnTotalHoldingListener,
        TradeOrderStatusChangedListener.OnOrderChangedListener, MessageProxy.OnQuoteListener {

    /**
     * The trade pager's transfer page.
     */
    private static final int TRANSFER_PAGE = 4;

    /**
     * Null until onCreateView runs; loadFund checks it before writing the amount with two
     * decimals.
     */
    private TextView exchangeView;
    /**
     * Visible only when the last totals list was empty.
     */
    private View emptyView;
    private HoldingTotalRecycleAdapter adapter;
    /**
     * Must be set before onCreateView: the transfer button's visibility is decided there once, so
     * a listener set later never shows it.
     */
    private OnTransferMoneyListener onTransferMoneyListener;
    /**
     * A new instance is made on each onResume and detached on each onPause, so only one is
     * registered at a time.
     */
    private TradeOrderStatusChangedListener orderListener;

    public void setOnTransferMoneyListener(OnTransferMoneyListener listener) {
        onTransferMoneyListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_holding, container, false);
        exchangeView = (TextView) view.findViewById(R.id.tv_exchange);
        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FundPartnerActivity.class));
            }
        });
        emptyView = view.findViewById(R.id.tv_holding_empty);
        View transfer = view.findViewById(R.id.tv_transfer_in);
        transfer.setVisibility(onTransferMoneyListener == null ? View.GONE : View.VISIBLE);
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TRANSFER_PAGE is passed as the index of the page to switch to.
                onTransferMoneyListener.onTransferMoney(TRANSFER_PAGE);
            }
        });
        // The adapter calls back here for closing a row and opening its details.
        adapter = new HoldingTotalRecycleAdapter(getActivity());
        adapter.setOnTotalHoldingListener(this);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_holding);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new listener each time, because onPause cleared the previous one's callback with
        // removeListener.
        orderListener = new TradeOrderStatusChangedListener(this);
        TradeProxy.getInstance().addPacketListener(orderListener);
        // A pager page that is resumed but off screen skips the holdings and only refreshes the
        // funds; setUserVisibleHint(true) loads it later.
        if (getUserVisibleHint()) {
            load();
        } else if (TradeHelper.isTradeLogin()) {
            // an order page shown first (the quote detail's 买入 and 卖出) computes its maximum
            // weight from these funds
            loadFund();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        orderListener.removeListener();
        TradeProxy.getInstance().removePacketListener(orderListener);
        // Drops the subscription made in showHoldings, so no prices reach a paused page.
        MessageProxy.getInstance().unsubscribe();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is resumed; in that case onResume does the load
        // instead.
        if (isVisibleToUser && isResumed()) {
            load();
        }
    }

    @Override
    public void onOrderChanged(Event.TradeOrderStatusChanged tradeOrderStatusChanged) {
        // Order changes on a hidden page are ignored; it reloads when it becomes visible.
        if (getUserVisibleHint()) {
            load();
        }
    }

    private void load() {
        // Without a trade login nothing is fetched, and the list already shown stays as it is.
        if (!TradeHelper.isTradeLogin()) {
            return;
        }
        loadFund();
        // Funds and totals are independent requests; neither waits for the other.
        TradeApi.getTotalHoldingOrders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result.ListResult<TotalHoldingOrders>>(getActivity()) {
                    @Override
                    public void onNext(Result.ListResult<TotalHoldingOrders> holdings) {
                        // The reply can arrive after the view is destroyed, and the result is
                        // dropped then.
                        if (getView() != null) {
                            showHoldings(holdings.body);
                        }
                    }
                });
    }

    /**
     * The account's funds, kept in TradeHelper for the order pages too.
     */
    private void loadFund() {
        TradeApi.getFund()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Fund>(getActivity()) {
                    @Override
                    public void onNext(Fund fund) {
                        TradeHelper.setFund(fund);
                        // The fund may arrive before the view exists or after it is gone;
                        // TradeHelper still keeps it.
                        if (exchangeView != null) {
                            exchangeView.setText(QuoteUtil.format(TradeUtil.getAccountExchange(), 2));
                        }
                    }
                });
    }

    /**
     * Rows are shown for every holding, but only holdings whose trade ID maps to a Category get
     * live prices. Each such holding adds its Category once, so a commodity held both bought and
     * sold appears twice in the subscription list. Sending the cached snapshot right away lets the
     * rows show a gain before the first pushed quote.
     */
    private void showHoldings(List<TotalHoldingOrders> holdings) {
        adapter.setData(holdings);
        emptyView.setVisibility(holdings.isEmpty() ? View.VISIBLE : View.GONE);
        List<Category> categories = new ArrayList<>();
        for (TotalHoldingOrders holding : holdings) {
            Category category = TradeUtil.getCategoryByTradeID(getActivity(), holding.ID);
            if (category != null) {
                categories.add(category);
                Quote quote = CategoryHelper.getSnapshotById(category.id);
                if (quote != null) {
                    onNewQuote(quote);
                }
            }
        }
        // With no known commodity, subscribe is not called.
        if (!categories.isEmpty()) {
            MessageProxy.getInstance().subscribe(categories, this);
        }
    }

    /**
     * Hands the price to the rows of the quote's commodity, on the main thread.
     */
    @Override
    public void onNewQuote(final Quote quote) {
        View view = getView();
        // Feed callbacks can still arrive after the view or the activity is gone, so both are
        // checked before the config is read.
        if (view == null || getActivity() == null) {
            return;
        }
        final TradeConfig.QuoteConfig config = TradeHelper.getQuoteConfig(getActivity(), quote.getSid());
        // A quote whose sid has no trade config produces no event.
        if (config == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                Event.TradeCategoryChangedEvent event = new Event.TradeCategoryChangedEvent();
                event.id = config.getID();
                event.nowPrice = quote.now;
                event.unit = config.getCategoryUnit();
                event.feeRate = config.getFeerate();
                // Together, fixSpread and minPriceUnit give the spread in price units, as
                // closePrice uses them.
                event.fixSpread = config.getCloseLimit().getFixSpread();
                event.minPriceUnit = config.getCloseLimit().getMinPriceUnit();
                BusProvider.getInstance().post(event);
            }
        });
    }

    @Override
    public void onQiankun(Qiankun qiankun) {
    }

    /**
     * Closes at the market price: all of the holding, or the given weight within the given points
     * of slip (none given: the commodity's default).
     */
    @Override
    public void onTotalCloseBid(TotalHoldingOrders order, boolean isAll, double bidAmount, String scale) {
        Parameter.CloseBatchMarketOrder parameter = new Parameter.CloseBatchMarketOrder();
        parameter.ID = order.ID;
        // A close goes against the holding. A bought holding (dir 1) closes as a sell (2), and a
        // sold one closes as a buy (1).
        parameter.dir = order.dir == 1 ? 2 : 1;
        // For example, a holding of weight 10 with bidAmount 3 closes 3; when isAll is set,
        // bidAmount is ignored.
        parameter.weight = isAll ? order.weight : bidAmount;
        parameter.qty = 1;
        // An empty scale takes the commodity's default points from TradeUtil.getDpt, cut to an
        // int; otherwise the typed text is parsed.
        parameter.pt = TextUtils.isEmpty(scale) ? (int) TradeUtil.getDpt(getActivity(), order.ID) : TransformUtil.strToInt(scale, 0);
        parameter.price = closePrice(order);
        // The fee is estimated at the close price as a market sell, whatever the holding's
        // direction.
        double fee = TradeUtil.calculateFee(getActivity(), order.ID, parameter.price, parameter.weight, OperationType.MARKET_PRICE_SELL);
        // Nothing is sent here; the dialog receives the prepared parameters and the fee.
        QuickCloseDialog dialog = new QuickCloseDialog(getActivity());
        dialog.setData(parameter, fee, order.ID, order.Name);
        dialog.show();
    }

    /**
     * The price the holding closes at now: the quote, plus the fixed spread for a sold holding.
     */
    private double closePrice(TotalHoldingOrders order) {
        Category category = TradeUtil.getCategoryByTradeID(getActivity(), order.ID);
        Quote quote = category == null ? null : CategoryHelper.getSnapshotById(category.id);
        // Without a Category or a snapshot, the holding's CP value from the server is used.
        if (quote == null) {
            return order.CP;
        }
        TradeConfig.QuoteConfig.CloseLimitBean closeLimit = TradeHelper.getQuoteConfig(getActivity(), order.ID).getCloseLimit();
        // Example: with a quote of 300.0, fixSpread 5 and minPriceUnit 0.1, a sold holding (dir
        // not 1) closes at 300.5, while a bought one closes at 300.0.
        return order.dir == 1 ? quote.now : quote.now + closeLimit.getFixSpread() * closeLimit.getMinPriceUnit();
    }

    @Override
    public void onSetTotalProfitLoss(TotalHoldingOrders totalHoldingOrders) {
    }

    @Override
    public void onHodlingOrderDetail(TotalHoldingOrders totalHoldingOrders) {
        // Opens the single orders of one commodity in one direction.
        startActivity(HoldingActivity.buildIntent(getActivity(), totalHoldingOrders.ID, totalHoldingOrders.dir));
    }

    /**
     * Receives the page index that the transfer button asks for.
     */
    public interface OnTransferMoneyListener {
        void onTransferMoney(int selectedIndex);
    }
}
