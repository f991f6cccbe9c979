/*
 * Abstract trading fragment where the user places market-price or limit-price buy or sell orders
 * on one commodity; subclasses supply the layout, the direction, the category and the order
 * button's styling. After the view is created, init wires the input listeners and fetches
 * commodity info. start runs on resume, on becoming visible or after a socket reconnect; it
 * reloads market status, resets per-category state, subscribes to quotes and, in limit mode, loads
 * today's pending limit orders. Each quote tick flows through subscribeQuote into initTextView,
 * which refreshes the market price, the limit-price bounds and, via setupMaxWeight, the maximum
 * weight the account's funds allow. An order passes checkInputValidity, then showTradeDialog
 * builds a confirmation dialog; trade-socket and market-status callbacks arrive through weakly
 * held static listeners and are posted to the view.
 */
package com.dx168.efsmobile.trade;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.chart.HomeChartFragment;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.socketConnection.listener.ConnectionListener;
import com.nortevio.socketConnection.network.SocketConnection;
import com.nortevio.tools.BigDecimalUtil;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.DensityUtil;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.TransformUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.quote.QuoteDetail;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.trade.create.TodayEntrustAdapter;
import com.dx168.efsmobile.trade.dialog.BaseCreateBidDialog;
import com.dx168.efsmobile.trade.dialog.BaseTradeDialog;
import com.dx168.efsmobile.trade.dialog.CancelBidDialog;
import com.dx168.efsmobile.trade.dialog.CreateLimitBidDialog;
import com.dx168.efsmobile.trade.dialog.CreateMarketBidDialog;
import com.dx168.efsmobile.trade.dialog.NotificationDialog;
import com.dx168.efsmobile.trade.listener.TradeOrderStatusChangedListener;
import com.dx168.efsmobile.trade.menu.Operation;
import com.dx168.efsmobile.trade.menu.OperationType;
import com.dx168.efsmobile.trade.menu.PriceType;
import com.dx168.efsmobile.trade.order.ConditionOrderActivity;
import com.dx168.efsmobile.trade.order.widget.SwitchView;
import com.dx168.efsmobile.trade.service.RxMaxVolume;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.trade.view.NumberLimit;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.efsmobile.trade.widget.QuotePriceView;
import com.dx168.efsmobile.trade.widget.TradeProgressWidget;
import com.dx168.efsmobile.trade.widget.WeightTypeView;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.CustomKeyboard;
import com.dx168.efsmobile.widgets.NestedLinearLayoutManager;
import com.dx168.efsmobile.widgets.NestedRecyclerView;
import com.dx168.efsmobile.widgets.PriceTypeSelectWindow;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.listener.TradeStatusListener;
import com.dx168.trade.model.Fund;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.enums.MarketStatusType;
import com.dx168.trade.model.gg.CommodityInfo;
import com.dx168.trade.model.gg.LimitPriceOrder;
import com.dx168.trade.model.gg.TradeConfig;
import com.google.common.collect.Lists;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.squareup.otto.Subscribe;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@FragmentWithArgs
public abstract class BaseManageBidFragment extends BaseFragment implements TodayEntrustAdapter.OnCancelBidListener, TradeOrderStatusChangedListener.OnOrderChangedListener, BaseTradeDialog.TradeDialogListener {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Bundle key under which isChartShowing survives fragment recreation; onSaveInstanceState
     * writes it and onCreate reads it back.
     */
    private static final String STATE_IS_CHART_SHOWING = "isChartShowing";
    /**
     * Preference keys holding the last chosen PriceType value for each direction; init reads them,
     * defaulting to market price, and every later switch of price type rewrites the one for the
     * current direction.
     */
    public final static String DEFAULT_BUY_TYPE = "DEFAULT_BUY_TYPE";
    public final static String DEFAULT_SELL_TYPE = "DEFAULT_SELL_TYPE";

    @InjectView(R.id.iv_sell_buy_help)
    ImageView ivSellBuyHelp;

    @InjectView(R.id.tv_price_type)
    TextView priceTypeText;

    @InjectView(R.id.ll_price_type)
    LinearLayout priceTypeContainer;

    @InjectView(R.id.progress_widget)
    protected TradeProgressWidget progressWidget;

    @InjectView(R.id.sv_price_type)
    SwitchView priceTypeView;

    @InjectView(R.id.price_range_value_max)
    TextView priceViewMax;

    @InjectView(R.id.price_range_value_min)
    TextView priceViewMin;

    @InjectView(R.id.tv_stop_loss_bound)
    TextView stopLossHint;

    @InjectView(R.id.tv_stop_profit_bound)
    TextView stopProfitHint;

    @InjectView(R.id.max_volume_value)
    TextView volumeViewMax;

    @InjectView(R.id.max_number_label)
    TextView maxVolumeLabelView;

    @InjectView(R.id.max_total_weight)
    TextView maxTotalWeight;

    @InjectView(R.id.btn_buy)
    TextView operationButton;

    @InjectView(R.id.fl_chart_container)
    FrameLayout chartContainer;

    @InjectView(R.id.entrust_order_container)
    RelativeLayout entrustOrderContainer;

    @InjectView(R.id.stub_cover)
    ViewStub stubView;

    @InjectView(R.id.price_setting)
    NumberSettingView priceSetting;

    @InjectView(R.id.volume_setting)
    NumberSettingView volumeSetting;

    @InjectView(R.id.rl_quote_container)
    QuotePriceView quotePriceView;

    @InjectView(R.id.tv_price_lower_limit)
    TextView maxSellBuyPrice;

    @InjectView(R.id.tv_price_up_limit)
    TextView minSellBuyPrice;

    @InjectView(R.id.cb_sell_buy_spread)
    CheckBox maxSpreadCheckBox;

    @InjectView(R.id.ll_most_spread_container)
    LinearLayout mostSpreadContainer;

    @InjectView(R.id.tv_sell_buy_price)
    TextView sellBuyPrice;

    @InjectView(R.id.pb_loading)
    ProgressBar loadingPb;

    @InjectView(R.id.anim_stop_loss)
    TextView stopLossAnim;

    @InjectView(R.id.anim_stop_profit)
    TextView stopProfitAnim;

    @InjectView(R.id.nsv_stop_loss)
    NumberSettingView stopLossPrice;

    @InjectView(R.id.nsv_stop_profit)
    NumberSettingView stopProfitPrice;

    @InjectView(R.id.tv_one_third)
    Button tvOneThird;

    @InjectView(R.id.tv_one_second)
    Button tvOneSecond;

    @InjectView(R.id.tv_all)
    Button tvAll;

    @InjectView(R.id.rl_priceMarketContainer)
    RelativeLayout priceMarketLayout;

    @InjectView(R.id.rl_priceRangeContainer)
    RelativeLayout priceRangeLayout;

    @InjectView(R.id.rl_only_loss_profit)
    RelativeLayout onlyLossProfit;

    @InjectView(R.id.v_separator_2)
    View secondSeparator;

    @InjectView(R.id.v_separator_1)
    View firstSeparator;

    @InjectView(R.id.cb_stop_profit)
    CheckBox stopProfitCheck;

    @InjectView(R.id.cb_stop_loss)
    CheckBox stopLossCheck;

    @InjectView(R.id.rl_sell_buy_limit_price)
    RelativeLayout limitPriceSetter;

    @InjectView(R.id.min_weight_per_trade)
    TextView minWeightPerTrade;

    @InjectView(R.id.max_weight_per_trade)
    TextView maxWeightPerTrade;

    @InjectView(R.id.tv_sell_buy_price_rule)
    TextView buyPriceHint;

    @InjectView(R.id.ll_server_error)
    LinearLayout serverErrorView;

    @InjectView(R.id.rl_today_entrust_container)
    RecyclerView todayEntrustContainer;

    @InjectView(R.id.rl_today_entrust_empty)
    View entrustEmptyView;

    @InjectView(R.id.et_sell_buy_spread)
    EditText marketMaxSpread;

    @InjectView(R.id.ll_sell_buy_market_price)
    LinearLayout marketPriceContainer;

    @InjectView(R.id.tv_sell_buy_price_text)
    TextView tvSellBuyPriceText;

    @InjectView(R.id.tv_sell_buy_price_set)
    TextView tvSellBuyPriceSet;

    @InjectView(R.id.tv_sell_buy_weight_type)
    TextView weightType;

    @InjectView(R.id.tv_sell_buy_weight)
    TextView tvSellBuyWeight;

    @InjectView(R.id.tv_max_weight_text)
    TextView maxSellBuyWeightHint;

    /**
     * Not read or written by any of the methods shown here.
     */
    protected int dir;

    /**
     * Flipped each time the quote header is tapped; start shows the chart again when it is true,
     * and it is saved across recreation.
     */
    protected boolean isChartShowing = false;

    TradeOrderStatusChangedListener orderStatusChangedListener;

    MarketStatusListener marketStatusListener;

    TradeConnectionListener tradeConnectionListener;

    /**
     * Set once in init from initCategory. Many methods return early when it is null, but
     * initTextView, updateView, subscribeQuote and updateLimitPriceBuyOrSellBoundry dereference it
     * directly, so they need init to have found a category.
     */
    protected Category currentCategory;

    protected Operation operation;

    /**
     * PriceType value restored from preferences in init; it picks the starting mode and the text
     * of the price-type label.
     */
    private int enterPriceType;

    /**
     * Combines direction and price type. updateOperationButtonState switches on it, and
     * setPriceType recomputes it from priceType through getOperationType.
     */
    private OperationType operationType = OperationType.LIMIT_PRICE_BUY;

    TodayEntrustAdapter todayEntrustAdapter;

    private AnimationDrawable animationDrawable;

    private boolean isFirstVisible = true;

    protected HomeChartFragment homeChartFragment;

    /**
     * Stays null until init calls setPriceType; until then the limit-only branches in start,
     * calculateMaxVolumeToBuy and initTodayEntrustContainer are skipped.
     */
    private PriceType priceType;

    private PriceTypeSelectWindow typeSelectWindow;

    /**
     * Limit price the user typed, saved when switching to market mode so setPriceType can put it
     * back when limit mode returns; empty until the price has been edited.
     */
    private String limitPrice = "";

    /**
     * Remembers that the stop-loss/stop-profit panel was opened, so setPriceType can show it again
     * when returning to limit mode.
     */
    private boolean isOnlyLossProfitShow = false;

    /**
     * Set after a confirmed order. While true, setupMaxWeight fetches funds from the server
     * instead of using the cached exchange; only a successful fund fetch clears it.
     */
    private boolean isOnTrade = false;

    private CommodityInfo.Commodity commodity;

    private NotificationDialog buyPriceHelpDialog;

    private NotificationDialog sellBuyRangeDialog;

    private NotificationDialog maxPriceDiffDialog;

    private WeightTypeView weightTypeView;

    /**
     * Trade step multiplier loaded by initDatas for the current trade id. It scales the weight
     * options shown and the max-weight result. Being a boxed Double, it is null until initDatas
     * runs, so selectWeightType and calculateMaxVolumeToBuy need initDatas first.
     */
    protected Double stepUnit;

    /**
     * Weight per lot for the selected weight option; order weight is this value times the volume
     * field.
     */
    protected double weightTypeNum;

    /**
     * Per-trade weight limits from TradeUtil. The maximum caps the percent buttons and the size
     * check in checkInputValidity; calculateMaxVolumeToBuy shows both as text.
     */
    private double minTotalVolumePerTrade;

    private double maxTotalVolumePerTrade;

    /**
     * Largest weight the available funds can pay for, computed in calculateMaxVolumeToBuy; it is 0
     * when funds or price are missing.
     */
    private double maxTradeWeight;

    /**
     * Weight options as strings, loaded by initDatas and shown, scaled by stepUnit, in the weight
     * popup.
     */
    private String[] priceMetrics;

    private String tradeUnit;

    /**
     * Stop-profit and stop-loss boundary prices computed in setStopLossProfitHint;
     * checkInputValidity compares the user's stop prices against them.
     */
    private double stopProfitPriceText;

    private double stopLossPriceText;

    /**
     * Replaced from the quote config on every tick in initTextView. A value of exactly 0.01 shows
     * the max weight with three decimals; any other value uses two.
     */
    private double minPriceUnit = 0.01;

    private static final String TAG_CHART_FRAGMENT = "chart_view";

    /**
     * Rx subscriptions released in unSubscribeRxJava when the view is destroyed;
     * delegateOrderSubscription is also dropped on every stop.
     */
    private Subscription delegateOrderSubscription;

    private Subscription getFundForMaxWeightSub;

    private Subscription getCommInfoSub;

    private Subscription getCommInfoForCategoryChange;

    private Subscription marginSubscription;

    private int priceSettingWidth;

    private View view;

    private int priceSettingHeight;

    private Subscription maxVolumeSubscription;

    /**
     * Negative marker meaning no fixed spread is loaded yet; onCategoryChanged resets fixedSpread
     * to it until commodity info arrives.
     */
    private static final double DEFAULT_FIXED_SPREAD = -1;

    /**
     * Fixed spread in price units, the commodity's fixed spread times its minimum price unit. It
     * is added to the quote for the market buy price and to the upper limit-price bound.
     */
    double fixedSpread = DEFAULT_FIXED_SPREAD;

    /**
     * Subclass hooks: layout to inflate, trade direction, category (null leaves init without any
     * input listeners) and the styling of the order button.
     */
    protected abstract int getLayoutResource();

    protected abstract Operation getOperation();

    protected abstract Category initCategory();

    protected abstract void initOperationButton(TextView operationButton);

    /**
     * Called from the trade socket listener; posting to the view runs the update on the main
     * thread. It relies on the view still existing, which holds because the listeners are removed
     * in onDestroyView.
     */
    private void onMarketStatusChanged(MarketStatus event) {
        getView().post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "===onMarketStatusChangedEvent===");
                initMarketStatus(event);
            }
        });
    }

    /**
     * A closed trade socket is treated as an expired session: TokenExpireEvent is posted on the
     * bus from the main thread.
     */
    private void onSocketDisconnected() {
        //socket 断开连接，通知 token 过期
        getView().post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new com.dx168.efsmobile.me.Event.TokenExpireEvent());
            }
        });
    }

    /**
     * After a reconnect, the progress text is refreshed only while resumed, and data loading
     * restarts only if the fragment is also visible to the user.
     */
    private void onSocketConnected() {
        //socket 连接成功后刷新提示并重新开始
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    if (progressWidget != null) {
                        progressWidget.notifyUpdateProgressText();
                    }
                    if (getUserVisibleHint()) {
                        if (progressWidget != null) {
                            start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Restores the chart toggle before any view exists and caches the subclass direction in
     * operation, which showTradeDialog and initSellBuySpread read.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
        if (savedInstanceState != null) {
            isChartShowing = savedInstanceState.getBoolean(STATE_IS_CHART_SHOWING, false);
        }
        operation = getOperation();
    }

    /**
     * Order matters: trade listeners are registered first; after recreation the existing chart
     * fragment is found by tag so createAddChartView does not add a second one; then init binds
     * the inputs.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusProvider.getInstance().register(this);

        registerTradeListener();
        if (savedInstanceState != null) {
            //恢复已存在的图表 fragment
            Log.d(TAG, "===onViewCreated===");
            homeChartFragment = (HomeChartFragment) getChildFragmentManager().findFragmentByTag(TAG_CHART_FRAGMENT);
        }
        init(view);
        initProgressWidget();
        BusProvider.getInstance().register(this);

    }

    /**
     * Maps direction plus priceType to OperationType. Anything other than LIMIT_PRICE, including
     * null, counts as market price, so BUY with a null priceType gives MARKET_PRICE_BUY.
     */
    private OperationType getOperationType() {
        OperationType type;
        switch (getOperation()) {
            case BUY:
                type = priceType == PriceType.LIMIT_PRICE ? OperationType.LIMIT_PRICE_BUY : OperationType.MARKET_PRICE_BUY;
                break;
            case SELL:
                type = priceType == PriceType.LIMIT_PRICE ? OperationType.LIMIT_PRICE_SELL : OperationType.MARKET_PRICE_SELL;
                break;
            default:
                type = OperationType.MARKET_PRICE_BUY;
                break;
        }
        return type;
    }

    /**
     * Views are injected here, so the today-entrust list exists before onViewCreated runs init.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.inject(this, view);
        initTodayEntrustContainer();
        return view;
    }

    /**
     * 如何用5档
     */
    @OnClick(R.id.how_to_use)
    public void onHowToUseFiveClick() {
        // URL comes from the PageDomain page registry and opens in the in-app web view.
        String url = PageDomain.get(PageDomainType.HOW_TO_USE_FIVE);
        startActivity(WebViewActivity.buildIntent(getActivity(), url, "如何用5档？", false));
    }

    /**
     * 点击图表进入行情详情
     */
    @OnClick(R.id.chartContainer)
    public void onChartClicked() {
        // Opens the quote detail screen for the current category; nothing happens without one.
        if (currentCategory != null) {
            Intent intent = new Intent(getActivity(), QuoteDetailActivity.class);
            intent.putExtra("category_id", currentCategory.id);
            startActivity(intent);
        }
    }

    /**
     * Fills the volume field with a fraction of the affordable weight, in lots. Example: max
     * weight text 9.0, lot 0.5 kg, one-third gives 9/(3*0.5)=6 lots; if 6*0.5 exceeded a per-trade
     * maximum of 2, the result becomes 2/0.5=4 lots. Weight per lot is parsed from the label by
     * removing 'x' and 'kg'.
     */
    @OnClick({R.id.tv_one_third, R.id.tv_one_second, R.id.tv_all})
    public void onPercentClicked(View view) {
        volumeSetting.clearFocus();
        tvOneSecond.setSelected(false);
        tvOneThird.setSelected(false);
        tvAll.setSelected(false);
        view.setSelected(true);
        weightTypeNum = Double.parseDouble(weightType.getText().toString().trim().replace("x", "").replace("kg", "").trim());
        double maxVolume = 0;
        // A max weight of '--' fails to parse and leaves 0, so the field gets 0 lots.
        try {
            maxVolume = Double.parseDouble(maxTotalWeight.getText().toString());
        } catch (Exception e) {
        }
        boolean needBeOne = maxVolume >= 0;
        if (view.getId() == R.id.tv_one_third) {
            maxVolume = maxVolume / (3 * weightTypeNum);
            if (weightTypeNum * maxVolume > maxTotalVolumePerTrade) {
                maxVolume = maxTotalVolumePerTrade / weightTypeNum;
            }
        }
        else if (view.getId() == R.id.tv_one_second) {
            maxVolume = maxVolume / (2 * weightTypeNum);
            if (weightTypeNum * maxVolume > maxTotalVolumePerTrade) {
                maxVolume = maxTotalVolumePerTrade / weightTypeNum;
            }
        }
        else {
            maxVolume = maxVolume / weightTypeNum;
            if (weightTypeNum * maxVolume > maxTotalVolumePerTrade) {
                maxVolume = maxTotalVolumePerTrade / weightTypeNum;
            }
        }
        // Results under one lot become 0; the int cast below also drops the fraction, so 3.8 lots
        // becomes 3.
        if (maxVolume < 1 && needBeOne) {
            maxVolume = 0;
        }

        volumeSetting.setValue(String.valueOf((int) maxVolume));

    }

    /**
     * Clears the highlight of all three percent buttons; called when the user types in the volume
     * field and on every reset.
     */
    public void initPercentButton() {
        tvOneThird.setSelected(false);
        tvOneSecond.setSelected(false);
        tvAll.setSelected(false);
    }

    @OnClick({R.id.quote_layout, R.id.current_price, R.id.symbol_name, R.id.quote_info})
    public void onClickedQuote() {
        // Each tap flips the chart between shown and hidden; the chart fragment is created on
        // first show and later only stopped and restarted.
        isChartShowing = !isChartShowing;
        if (isChartShowing) {
            showChartView();
        }
        else {
            hideChartView();
        }
    }

    /**
     * 买入价格 帮助
     */
    @OnClick(R.id.iv_sell_buy_help)
    public void onBuyDialogShow() {
        // Each help dialog is created on first tap and reused afterwards.
        if (buyPriceHelpDialog == null) {
            buyPriceHelpDialog = new NotificationDialog(getActivity());
            buyPriceHelpDialog.setTitle("市价买入价格 = 市价卖出报价+点差");
            buyPriceHelpDialog.setNeutralButton("我知道了", BuyPriceHelpDismissListener.lambdaFactory$(this));
        }
        buyPriceHelpDialog.show();
    }

    /**
     * 价格范围
     */
    @OnClick(R.id.sell_buy_range_help)
    public void onSellBuyRangeDialogShow(){
        if(sellBuyRangeDialog == null){
            sellBuyRangeDialog = new NotificationDialog(getActivity());
            sellBuyRangeDialog.setTitle("价格范围：大于等于买入报价或者小于等于卖出报价");
            sellBuyRangeDialog.setNeutralButton("我知道了", SellBuyRangeHelpDismissListener.lambdaFactory$(this));
        }
        sellBuyRangeDialog.show();
    }

    /**
     * 最大买卖价差说明弹窗
     */
    @OnClick(R.id.iv_sell_buy_spread_rule)
    public void onMaxSpreadHintShow(){
        if(maxPriceDiffDialog == null){
            maxPriceDiffDialog = new NotificationDialog(getActivity());
            maxPriceDiffDialog.setTitle("最大的买卖价差是指成交价和报价的最大波动范围");
            maxPriceDiffDialog.setNeutralButton("我知道了", MaxSpreadHelpDismissListener.lambdaFactory$(this));
        }
        maxPriceDiffDialog.show();
    }

    /**
     * 点击选择是否允许最大点数
     */
    @OnClick(R.id.cb_sell_buy_spread)
    public void enableMaxSpread(){
        // The spread input is only editable while the checkbox is on; showTradeDialog sends 0 as
        // the spread when it is off.
        marketMaxSpread.setEnabled(maxSpreadCheckBox.isChecked());
        marketMaxSpread.clearFocus();
    }

    /**
     * 是否显示止赢止损
     */
    @OnClick(R.id.cb_only_loss_profit)
    public void onlyLossProfitShow() {
        // Toggles by the panel's current visibility rather than the checkbox state; the flag lets
        // setPriceType show the panel again when returning to limit mode.
        isOnlyLossProfitShow = onlyLossProfit.getVisibility() != View.VISIBLE;
        onlyLossProfit.setVisibility(isOnlyLossProfitShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 止盈价
     */

    @OnClick(R.id.cb_stop_profit)
    public void enableStopProfit() {
        // Unchecking clears the value and moves the boundary text from the hint label into the
        // field's hint, then hides the label; the focus animation shows the label again.
        boolean isChecked = stopProfitCheck.isChecked();
        stopProfitPrice.setEnabled(isChecked);
        if (!isChecked) {
            stopProfitPrice.clearText();
            stopProfitPrice.setHint("止盈价" + stopProfitHint.getText().toString());
            stopProfitHint.setVisibility(View.INVISIBLE);
            stopProfitPrice.clearFocus();
        }
    }

    private void resetStopProfitAndLoss() {
    }

    /**
     * 止损价
     */
    @OnClick(R.id.cb_stop_loss)
    public void enableStopLoss() {
        // Mirror of enableStopProfit for the stop-loss field and its hint label.
        boolean isChecked = stopLossCheck.isChecked();
        stopLossPrice.setEnabled(isChecked);
        if (!isChecked) {
            stopLossPrice.clearText();
            stopLossPrice.setHint("止损价" + stopLossHint.getText().toString());
            stopLossHint.setVisibility(View.INVISIBLE);
            stopLossPrice.clearFocus();
        }
    }


    @OnClick(R.id.tv_sell_buy_weight_type)
    public void selectWeightType() {
        if (currentCategory != null) {
            String unit = TradeUtil.getTradeUnit(getActivity(), currentCategory.tradeId);
            if (weightTypeView == null) {
                List<String> list = Arrays.asList(priceMetrics);
                if (stepUnit != 1) {
                    for (int i = 0; i < list.size(); i++) {
                        double value = TransformUtil.strToDouble(list.get(i), 0) * stepUnit;
                        list.set(i, "" + QuoteUtil.format(value, currentCategory.decimalDigits));
                    }
                }
                weightTypeView = new WeightTypeView(getActivity(), list, unit);
            }

            weightTypeView.setOnTypeSelectListener(new WeightTypeView.OnTypeSelectListener() {
                @Override
                public void onTypeSelect(int index) {
                    weightType.setText("x" + weightTypeView.getDatas().get(index) + unit);
                    // The selected option becomes the weight per lot used by the percent buttons
                    // and checkInputValidity.
                    weightTypeNum = Double.parseDouble(weightTypeView.getDatas().get(index));
                }
            });
            int[] position = new int[2];
            weightType.getLocationOnScreen(position);
            // Anchored to the top right, 17 dp from the edge, and 39 dp below the label's screen y
            // so it opens under the label.
            weightTypeView.showAtLocation(weightType, Gravity.TOP | Gravity.RIGHT, DensityUtil.convertDpToPx(getActivity(), 17),
                    position[1] + DensityUtil.convertDpToPx(getActivity(), 39));
        }
    }

    /**
     * Stores the chosen weight index in preferences under the raw trade id as key.
     */
    public void saveWeightType(String tradeId, int index) {
        SharedPreferenceUtil.saveInt(getActivity(), tradeId, index);

    }

    /**
     * 刷新资金
     */
    @OnClick(R.id.tv_refresh_fund)
    public void onRefreshFund() {
        // The spinner is hidden again whether the fund fetch succeeds or fails.
        loadingPb.setVisibility(View.VISIBLE);
        operationAfterTradeSuccess();
    }

    private void hideChartView() {
        // Runs after isChartShowing was set false, so the container becomes GONE; the chart
        // fragment is stopped but kept for reuse.
        chartContainer.setVisibility(isChartShowing ? View.VISIBLE : View.GONE);
        if (homeChartFragment != null) {
            homeChartFragment.stop();
        }
    }

    private void showChartView() {
        // Without a category nothing happens, leaving isChartShowing true while the container
        // stays hidden. createAddChartView flushes its transaction so homeChartFragment exists
        // before start is called.
        if (currentCategory != null) {
            chartContainer.setVisibility(isChartShowing ? View.VISIBLE : View.GONE);
            createAddChartView();
            Log.d(TAG, "===start chartFragment onClickedQuote===");
            homeChartFragment.start(currentCategory.id, currentCategory.bondCategory, currentCategory.decimalDigits);
        }
    }

    /**
     * Derives stop boundaries from the entered price and the open-limit config; each offset is a
     * spread count times the minimum price unit. Buy example: price 100, SL spread 5, fix spread
     * 2, TP spread 3, unit 0.1 gives stop-loss bound 100-0.5-0.2=99.3 and stop-profit bound 100.3;
     * sell flips the signs. The category argument is a trade id.
     */
    public void setStopLossProfitHint(String category, String currentPrice) {
        if ( currentCategory != null) {
            // An empty price clears both boundary labels and sets bare comparison hints.
            if (TextUtils.isEmpty(currentPrice)) {
                stopLossPrice.setHint("止损价≥");
                stopProfitPrice.setHint("止盈价≤");
                stopLossHint.setText("");
                stopProfitHint.setText("");
            }
            else {
                double current = Double.parseDouble(currentPrice);
                TradeConfig.QuoteConfig quoteConfig = TradeHelper.getQuoteConfig(getActivity(), category);
                TradeConfig.QuoteConfig.OpenLimitBean openLimit = quoteConfig.getOpenLimit();
                if (getOperation() == Operation.BUY) {
                    stopLossPriceText = current - openLimit.getSLSpread() * openLimit.getMinPriceUnit() - openLimit.getFixSpread() * openLimit.getMinPriceUnit();
                    stopProfitPriceText = current + openLimit.getTPSpread() * openLimit.getMinPriceUnit();
                }
                else {
                    stopLossPriceText = current + openLimit.getSLSpread() * openLimit.getMinPriceUnit() + openLimit.getFixSpread() * openLimit.getMinPriceUnit();
                    stopProfitPriceText = current - openLimit.getTPSpread() * openLimit.getMinPriceUnit();
                }

                String hintLeft = getOperation() == Operation.BUY ? "≥" : "≤";
                String hintRight = getOperation() == Operation.BUY ? "≤" : "≥";
                stopProfitHint.setText(hintLeft + QuoteUtil.format(stopProfitPriceText, currentCategory.decimalDigits));
                stopLossHint.setText(hintRight + QuoteUtil.format(stopLossPriceText, currentCategory.decimalDigits));
                // The field's hint is only replaced while its value is 0, so a typed stop price is
                // kept.
                if (Double.parseDouble(stopProfitPrice.getValue()) == 0) {
                    String proFit = getOperation() == Operation.BUY ? "止盈价≥" : "止盈价≤";
                    stopProfitPrice.setHint(proFit + QuoteUtil.format(stopProfitPriceText, currentCategory.decimalDigits));
                }
                if(Double.parseDouble(stopLossPrice.getValue()) == 0){
                    String stopLoss = getOperation() == Operation.BUY ? "止损价≤" : "止损价≥";
                    stopLossPrice.setHint(stopLoss+ QuoteUtil.format(stopLossPriceText,currentCategory.decimalDigits));
                }
            }
            // Re-running initProgressWidget restarts the loading animation and rebinds the retry
            // tap.
            initProgressWidget();
        }
    }

    /**
     * Called on every quote tick and from setPriceType. minPriceUnit is refreshed first; the '-1'
     * marker that setPriceType passes skips the price and bound updates.
     */
    public void initTextView(String category, String text) {

        TradeHelper.getQuoteConfig(getActivity(), currentCategory.tradeId).getOpenMarket();
        minPriceUnit = TradeHelper.getQuoteConfig(getActivity(), currentCategory.tradeId).getOpenLimit().getMinPriceUnit();
        String current = text.trim();
        if (!TextUtils.equals("-1", current)) {
            updateOpenMarketPrice(current);
            updateLimitPriceBuyOrSellBoundry(category,current);
        }
    }

    /**
     * Bus event when transferable funds change; max weight is recomputed.
     */
    @Subscribe
    public void onFoundChanged(Event.TransferEnableOutChangeEvent event) {
        setupMaxWeight();
    }

    /**
     * After a trade the cached fund is stale, so funds are fetched from the server; otherwise the
     * cached exchange is used, posted to the view queue.
     */
    private void setupMaxWeight() {
        if(isOnTrade){
            operationAfterTradeSuccess();
        }else{
            getView().post(MaxWeightFromCacheTask.lambdaFactory$(this));
        }
    }

    /**
     * Neutral-button callbacks of the three help dialogs; each dialog already exists when its
     * button can be clicked.
     */
    void dismissBuyPriceHelp(View v) {
        buyPriceHelpDialog.dismiss();
    }

    void dismissSellBuyRangeHelp(View v) {
        sellBuyRangeDialog.dismiss();
    }

    void dismissMaxSpreadHelp(View v) {
        maxPriceDiffDialog.dismiss();
    }

    void calculateMaxVolumeFromCachedExchange() {
        // Uses the exchange value cached by TradeUtil, without a network call.
        double accountExchange = TradeUtil.getAccountExchange();
        calculateMaxVolumeToBuy(accountExchange);
    }

    /**
     * Positive button of the insufficient-funds prompt; the bus event starts the transfer flow.
     */
    static void onTransferPromptConfirmed(DialogInterface dialog, int which) {
        BusProvider.getInstance().post(new Event.TransferMoneyClick());
    }

    static void onTransferPromptCancelled(DialogInterface dialog, int which) {
        ToastUtil.getInstance().showToast("取消建仓");
    }

    /**
     * Fetches the account fund, retrying with RetryWithDelay(3, 3000) on failure, then recomputes
     * max weight, caches the fund in TradeHelper and clears isOnTrade. On error isOnTrade stays
     * set, so the next setupMaxWeight asks the server again, and the server-error view is shown.
     */
    private void operationAfterTradeSuccess() {
        getFundForMaxWeightSub = TradeApi.getFund()
                .retryWhen(new RetryWithDelay(3, 3000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<Fund>() {
                    @Override
                    public void onNext(Fund fund) {
                        double accountExchange = fund.body.getExchange();
                        calculateMaxVolumeToBuy(accountExchange);
                        TradeHelper.setFund(fund);
                        isOnTrade = false;
                        if (serverErrorView.getVisibility() == View.VISIBLE) {
                            serverErrorView.setVisibility(View.INVISIBLE);
                        }
                        if (loadingPb.getVisibility() == View.VISIBLE) {
                            loadingPb.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void onError(TradeException e) {
                        ToastUtil.getInstance().showToast("查询资金失败");
                        if (loadingPb.getVisibility() == View.VISIBLE) {
                            loadingPb.setVisibility(View.INVISIBLE);
                        }
                        serverErrorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Max weight = exchange * stepUnit / ((depositRate + feeRate) * price * weight unit * weight
     * ratio). Example: exchange 10000, stepUnit 1, deposit 0.1, fee 0.005, price 300, weight and
     * ratio 1 gives 10000/31.5, about 317.46, shown as 317.460 when minPriceUnit is 0.01. Limit
     * mode uses the typed price, market mode the displayed market price.
     */
    public void calculateMaxVolumeToBuy(double accountExchange) {
        if (currentCategory != null) {
            double depositRate = 0;
            double weightRatio = 0;
            double price = 0;
            if (priceType == PriceType.LIMIT_PRICE) {
                depositRate = TradeUtil.getDepositeRate(getActivity(), currentCategory.tradeId, OperationType.LIMIT_PRICE_BUY);
                weightRatio = TradeUtil.getWeightRadio(getActivity(), currentCategory.tradeId, OperationType.LIMIT_PRICE_BUY);
                price = TransformUtil.strToDouble(priceSetting.getValue(), -1);
            }
            else if (priceType == PriceType.MARKET_PRICE) {
                depositRate = TradeUtil.getDepositeRate(getActivity(), currentCategory.tradeId, OperationType.MARKET_PRICE_BUY);
                weightRatio = TradeUtil.getWeightRadio(getActivity(), currentCategory.tradeId, OperationType.MARKET_PRICE_BUY);
                price = TransformUtil.strToDouble(sellBuyPrice.getText().toString(), -1);
            }
            double feeRate = TradeUtil.getFeeRate(getActivity(), currentCategory.tradeId);
            double weight = TradeUtil.getWeightUnit(getActivity(), currentCategory.tradeId);
            maxWeightPerTrade.setText(String.valueOf(maxTotalVolumePerTrade));
            minWeightPerTrade.setText(String.valueOf(minTotalVolumePerTrade));

            // Non-positive funds show 0.0 and take precedence over a missing price; a missing or
            // unparsable price (read as -1) shows '--'. A null priceType leaves the price at 0 and
            // also lands in the '--' branch.
            if (accountExchange <= 0) {
                maxTradeWeight = 0;
                maxTotalWeight.setText("0.0");

            }
            else if (price <= 0) {
                maxTradeWeight = 0;
                maxTotalWeight.setText("--");
            }
            else {
                maxTradeWeight = accountExchange * stepUnit / ((depositRate + feeRate) * price * weight * weightRatio);
                if (minPriceUnit == 0.01) {
                    maxTotalWeight.setText(String.format("%.3f", maxTradeWeight));
                }
                else {
                    maxTotalWeight.setText(String.format("%.2f", maxTradeWeight));
                }
            }
        }
    }

    /**
     * 更新市价
     */
    private void updateOpenMarketPrice(String buyString) {
        if (!"-1".equals(buyString) && !"".equals(buyString) && !"--".equals(buyString)) {
            if (getOperation() == Operation.BUY) {
                String fixedPrice = this.fixedSpread >= 0 ? " + " : " ";
                buyPriceHint.setText(
                    "(" + buyString + fixedPrice + QuoteUtil.format(this.fixedSpread,currentCategory.decimalDigits) + ")");
                sellBuyPrice.setText(QuoteUtil.format(Double.parseDouble(buyString) + this.fixedSpread,currentCategory.decimalDigits));
            }
            else if (getOperation() == Operation.SELL) {
                sellBuyPrice.setText(QuoteUtil.format(Double.parseDouble(buyString),currentCategory.decimalDigits));
            }
            setupMaxWeight();
        }
    }

    /**
     * 限价边界的买卖
     */
    private void updateLimitPriceBuyOrSellBoundry(String category, String buyString) {
        TradeConfig.QuoteConfig quoteConfig = TradeHelper.getQuoteConfig(getActivity(), currentCategory.tradeId);
        if (quoteConfig != null && quoteConfig.getOpenLimit() != null && buyString != null) {
            if(minSellBuyPrice != null){
                minSellBuyPrice.setText(QuoteUtil.format(Double.parseDouble(buyString) - quoteConfig.getOpenLimit().getLimitSpread() * quoteConfig.getOpenLimit().getMinPriceUnit(),currentCategory.decimalDigits));
            }
            if(maxSellBuyPrice != null){
                maxSellBuyPrice.setText(QuoteUtil.format(Double.parseDouble(buyString) + quoteConfig.getOpenLimit().getLimitSpread() * quoteConfig.getOpenLimit().getMinPriceUnit() + fixedSpread,currentCategory.decimalDigits));
            }
        }
    }

    /**
     * 检查重量和限价的输入规则
     */
    public boolean checkInputValidity(){
        boolean isSuccess = true;
        // The price field is parsed in both modes, so it must hold a number even in market mode.
        double price = Double.parseDouble(priceSetting.getValue());
        if(this.priceType == PriceType.LIMIT_PRICE){
            double maxPrice = 0;
            double minPrice = 0;
            try {
                // Bounds still showing '--' fail to parse, and validation fails without a message.
                maxPrice = Double.parseDouble(maxSellBuyPrice.getText().toString().trim());
                minPrice = Double.parseDouble(minSellBuyPrice.getText().toString().trim());
            } catch (NumberFormatException e) {
                return false;
            }

            // A limit price strictly between the two bounds is rejected: with bounds 299.8 and
            // 300.7, 300 fails while 299.8 and 301 pass.
            if(price < maxPrice && price > minPrice){
                isSuccess = false;
                ToastUtil.getInstance().showToast("您输入的价格不在合理范围之内");
                return isSuccess;
            }


            // Stop-profit must be at least the boundary for a buy and at most the boundary for a
            // sell.
            if(stopProfitCheck.isChecked()){
                double stopProfit = Double.parseDouble(stopProfitPrice.getValue());
                if(getOperation() == Operation.BUY){
                    if(stopProfit < stopProfitPriceText){
                        isSuccess = false;
                        ToastUtil.getInstance().showToast("止盈价不在合理范围");
                        return isSuccess;
                    }
                }else{
                    if(stopProfit > stopProfitPriceText){
                        isSuccess = false;
                        ToastUtil.getInstance().showToast("止盈价不在合理范围");
                        return isSuccess;
                    }
                }
            }

            // Stop-loss must be at most the boundary for a buy and at least the boundary for a
            // sell.
            if(stopLossCheck.isChecked()){
                double stopLoss = Double.parseDouble(stopLossPrice.getValue());
                if(getOperation() == Operation.BUY){
                    if(stopLoss > stopLossPriceText){
                        isSuccess = false;
                        ToastUtil.getInstance().showToast("止损价不在合理范围");
                        return isSuccess;
                    }
                }else{
                    if(stopLoss < stopLossPriceText){
                        isSuccess = false;
                        ToastUtil.getInstance().showToast("止损价不在合理范围");
                        return isSuccess;
                    }
                }
            }
        }

        // The per-trade cap is skipped while maxTradeWeight is 0, e.g. with zero funds, so the
        // funds check below reports the problem instead.
        if((weightTypeNum * Double.parseDouble(volumeSetting.getValue())) > maxTotalVolumePerTrade && maxTradeWeight != 0){
            isSuccess = false;
            ToastUtil.getInstance().showToast("重量超出最大可交易范围");
            return isSuccess;
        }

        // Any weight above what the funds allow, including every positive weight when
        // maxTradeWeight is 0, opens the transfer prompt.
        if((weightTypeNum * Double.parseDouble(volumeSetting.getValue())) > maxTradeWeight){
            isSuccess = false;
            AlertDialog alertDialog =  new AlertDialog.Builder(getActivity())
                    .setMessage("您的可用资金不足，切换较小重量单位或转入资金")
                    .setPositiveButton("立即转账", TransferPromptConfirmListener.lambdaFactory$())
                    .setNegativeButton("取消", TransferPromptCancelListener.lambdaFactory$()).create();
            alertDialog.show();
            return isSuccess;
        }

        // The typed spread must lie within the trade's min and max points; unparsable text counts
        // as 0.
        if(maxSpreadCheckBox.isChecked()){
            int maxSpread = TransformUtil.strToInt(marketMaxSpread.getText().toString() , 0);
            double pt = TradeUtil.getMinpt(getActivity(), currentCategory.tradeId);
            if(maxSpread < pt){
                isSuccess = false;
                ToastUtil.getInstance().showToast("价差低于市价单允许点差的最小值");
                return isSuccess;
            }
            pt = TradeUtil.getMaxpt(getActivity(),currentCategory.tradeId);
            if(maxSpread > pt){
                isSuccess = false;
                ToastUtil.getInstance().showToast("价差高于市价单允许点差的最大值: " + pt);
                return isSuccess;
            }
        }

        return isSuccess;
    }

    /**
     * Each listener holds the fragment weakly. unRegisterTradeListener removes them in
     * onDestroyView, so every onViewCreated registers a fresh set.
     */
    private void registerTradeListener() {
        tradeConnectionListener = new TradeConnectionListener(this);
        TradeProxy.getInstance().addConnectionListener(tradeConnectionListener);
        orderStatusChangedListener = new TradeOrderStatusChangedListener(this);
        TradeProxy.getInstance().addPacketListener(orderStatusChangedListener);
        marketStatusListener = new MarketStatusListener(this);
        TradeProxy.getInstance().addPacketListener(marketStatusListener);
    }

    /**
     * Starts the frame animation and binds the retry tap, which shows progress and runs start
     * again.
     */
    private void initProgressWidget() {
        animationDrawable = (AnimationDrawable) progressWidget.findViewById(R.id.iv_progress).getBackground();
        animationDrawable.start();
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressWidget.showProgress();
                start();

            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterTradeListener();
        BusProvider.getInstance().unregister(this);
        unSubscribeRxJava();
    }

    /**
     * Each field is nulled after unsubscribing so repeated calls do nothing; the last two are only
     * touched while still active.
     */
    public void unSubscribeRxJava() {
        if (getFundForMaxWeightSub != null) {
            getFundForMaxWeightSub.unsubscribe();
            getFundForMaxWeightSub = null;
        }
        if (getCommInfoSub != null) {
            getCommInfoSub.unsubscribe();
            getCommInfoSub = null;
        }
        if (getCommInfoForCategoryChange != null) {
            getCommInfoForCategoryChange.unsubscribe();
            getCommInfoForCategoryChange = null;
        }
        if (delegateOrderSubscription != null) {
            delegateOrderSubscription.unsubscribe();
            delegateOrderSubscription = null;
        }
        if (maxVolumeSubscription != null && !maxVolumeSubscription.isUnsubscribed()) {
            maxVolumeSubscription.unsubscribe();
            maxVolumeSubscription = null;
        }
        if (marginSubscription != null && !marginSubscription.isUnsubscribed()) {
            marginSubscription.unsubscribe();
            marginSubscription = null;
        }

    }

    /**
     * Dereferences all three listener fields, so registerTradeListener must have run first.
     */
    private void unRegisterTradeListener() {
        orderStatusChangedListener.removeListener();
        TradeProxy.getInstance().removeConnectionListener(tradeConnectionListener);
        TradeProxy.getInstance().removePacketListener(orderStatusChangedListener);
        TradeProxy.getInstance().removePacketListener(marketStatusListener);
    }

    /**
     * Creates and attaches the chart only once. executePendingTransactions makes the commit take
     * effect now, so the caller can start the chart at once; the tag lets onViewCreated find it
     * after recreation.
     */
    private void createAddChartView() {
        if (homeChartFragment == null) {
            Log.d(TAG, "===createAddChartView===");
            HomeChartFragment.ChartFragmentBuilder builder = new HomeChartFragment.ChartFragmentBuilder();
            if (currentCategory != null) {
                builder.withCategoryId(currentCategory.id)
                    .withBondCategory(currentCategory.bondCategory)
                    .withDecimalDigits(currentCategory.decimalDigits);
            }
            homeChartFragment = builder.build();
            getChildFragmentManager().beginTransaction()
                .replace(R.id.chart_view_holder, homeChartFragment, TAG_CHART_FRAGMENT)
                .commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Bus events and keyboard shortcuts fill the volume from the max-volume label set by
     * RxMaxVolume; the label must hold a plain integer for parseInt.
     */
    @Subscribe
    public void onAmountFull(Event.TradeAmountFullEvent event) {
        int volume = Integer.parseInt(volumeViewMax.getText().toString());
        volumeSetting.setValue(String.valueOf(volume));
    }

    @Subscribe
    public void onAmountHalf(Event.TradeAmountHalfEvent event) {
        int volume = Integer.parseInt(volumeViewMax.getText().toString());
        // Integer division truncates: a max of 10 halves to 5, thirds to 3 and quarters to 2.
        volume /= 2;
        volumeSetting.setValue(String.valueOf(volume));

    }

    @Subscribe
    public void onAmountOneThird(Event.TradeAmountOneThirdEvent event) {
        int volume = Integer.parseInt(volumeViewMax.getText().toString());
        volume /= 3;
        volumeSetting.setValue(String.valueOf(volume));

    }

    @Subscribe
    public void onAmountTwoThird(Event.TradeAmountTwoThirdEvent event) {
        int volume = Integer.parseInt(volumeViewMax.getText().toString());
        // Multiplying before dividing keeps precision: a max of 10 gives 20/3 = 6, not 3*2 = 6 by
        // luck for other values such as 5, which gives 3.
        volume = (volume * 2) / 3;
        volumeSetting.setValue(String.valueOf(volume));
    }

    @Subscribe
    public void onAmountOneFouth(Event.TradeAmountOneFouthEvent event) {
        int volume = Integer.parseInt(volumeViewMax.getText().toString());
        volume /= 4;
        volumeSetting.setValue(String.valueOf(volume));
    }

    @Subscribe
    public void onAmountBuyClick(Event.TradeBuyClickEvent event) {
        // Keyboard buy keys obey the same enabled state as the on-screen button.
        if (operationButton.isEnabled()) {
            showTradeDialog();
        }
    }

    /**
     * Builds order parameters from the inputs after validation and shows a confirmation dialog.
     * Weight is lots times weight per lot via BigDecimalUtil, e.g. 3 lots of 0.5 kg gives 1.5; qty
     * is always 1, so the weight carries the order size.
     */
    private void showTradeDialog() {
        if (this.currentCategory != null) {
            if(checkInputValidity()){
                int volume = Integer.parseInt(volumeSetting.getValue());
                // Weight per lot is re-read from the label here rather than from weightTypeNum; an
                // unparsable label falls back to 1.
                String weightUnit = this.weightType.getText().toString().replace("kg","").replace("x","");
                double weight = TransformUtil.strToDouble(weightUnit, 1);
                BaseCreateBidDialog tradeDialog;
                if (priceType == PriceType.LIMIT_PRICE) {
                    double openPrice = Double.parseDouble(priceSetting.getValue());
                    double volumeWeight = BigDecimalUtil.mul(volume,weight);
                    double commission = TradeUtil.calculateFee(getActivity(),this.currentCategory.tradeId,openPrice,volumeWeight,OperationType.LIMIT_PRICE_BUY);
                    double margin = TradeUtil.calculateBidbond(getActivity(),this.currentCategory.tradeId,openPrice,volumeWeight,OperationType.LIMIT_PRICE_BUY);
                    tradeDialog = new CreateLimitBidDialog(getActivity());
                    Parameter.LimitPriceOrderParameter limitPriceOrderParameter = new Parameter.LimitPriceOrderParameter();
                    limitPriceOrderParameter.HPID = "";
                    limitPriceOrderParameter.id = currentCategory.tradeId;
                    limitPriceOrderParameter.eType = 1;
                    limitPriceOrderParameter.dir = this.operation.getDir();
                    limitPriceOrderParameter.qty = 1;
                    limitPriceOrderParameter.weight = volumeWeight;
                    limitPriceOrderParameter.price = openPrice;
                    limitPriceOrderParameter.bidBond = margin;
                    // Commission is rounded to two decimals by formatting and parsing back, e.g.
                    // 1.23456 becomes 1.23; stop prices are only set when their boxes are checked.
                    limitPriceOrderParameter.commission = TransformUtil.strToDouble(String.format("%.2f",commission),0);
                    if(this.stopProfitCheck.isChecked()){
                        limitPriceOrderParameter.tpPrice = Double.parseDouble(stopProfitPrice.getValue());
                    }
                    if(this.stopLossCheck.isChecked()){
                        limitPriceOrderParameter.slPrice = Double.parseDouble(stopLossPrice.getValue());
                    }
                    tradeDialog.setLimitPriceOrderParameter(limitPriceOrderParameter, this.currentCategory, operation);
                } else {
                    tradeDialog = new CreateMarketBidDialog(getActivity());
                    // Market orders use the displayed market price, -1 when it reads '--'; the
                    // spread is 0 when the max-spread box is off.
                    double openPrice = TransformUtil.strToDouble(sellBuyPrice.getText().toString(), -1);
                    double volumeWeight = BigDecimalUtil.mul(volume,weight);
                    double commision = TradeUtil.calculateFee(getActivity(),currentCategory.tradeId,openPrice,volumeWeight,OperationType.MARKET_PRICE_BUY);
                    double margin = TradeUtil.calculateBidbond(getActivity(),currentCategory.tradeId,openPrice,volumeWeight,OperationType.MARKET_PRICE_BUY);
                    int spread = 0;
                    if(maxSpreadCheckBox.isChecked()) {
                        spread = TransformUtil.strToInt(marketMaxSpread.getText().toString(), 0);
                    }
                    Parameter.OpenMarketOrderParameter openMarketOrderParameter = new Parameter.OpenMarketOrderParameter();
                    openMarketOrderParameter.HPID = "";
                    openMarketOrderParameter.id = this.currentCategory.tradeId;
                    openMarketOrderParameter.dir = operation.getDir();
                    openMarketOrderParameter.qty = 1;
                    openMarketOrderParameter.weight = volumeWeight;
                    openMarketOrderParameter.price = openPrice;
                    openMarketOrderParameter.pt = spread;
                    openMarketOrderParameter.bidBond = margin;
                    openMarketOrderParameter.commission = commision;
                    tradeDialog.setMarketOrderData(openMarketOrderParameter, this.currentCategory, this.operation);
                }

                tradeDialog.setTradeDialogListener(new BaseTradeDialog.TradeDialogListener() {
                    @Override
                    public void onTradeOk(boolean isSuccess) {
                        // A successful order only sets isOnTrade here; the next setupMaxWeight,
                        // e.g. from an order-status push, then fetches funds from the server.
                        if(isSuccess){
                            isOnTrade = true;
                        }
                    }
                });

                if(!tradeDialog.isShowing()){
                    tradeDialog.show();
                }
            }
        }
    }



    /**
     * Sets the direction-specific labels; the sell view also hides the market-buy price
     * explanation and its help icon. Both stop-price fields get a gray confirm key in either
     * direction.
     */
    private void switchBuySellView() {
        if (getOperation() == Operation.BUY) {

            if (enterPriceType == PriceType.LIMIT_PRICE.getValue()) {
                priceTypeText.setText("限价");
            }
            else {
                priceTypeText.setText("市价买入");
            }
            priceSetting.setBuyBtnText("买入");
            volumeSetting.setBuyBtnText("买入");
            maxSellBuyWeightHint.setText("最大可买重量: ");
            maxSpreadCheckBox.setText("允许成交价和报价最大的买卖价差");
            tvSellBuyPriceText.setText("买入价格");
            tvSellBuyPriceSet.setText("买入价格");
            tvSellBuyWeight.setText("买入重量");
            priceTypeView.setText("市价买入", "限价买入");
        }
        else {
            if (enterPriceType == PriceType.LIMIT_PRICE.getValue()) {
                priceTypeText.setText("限价卖出");
            }
            else {
                priceTypeText.setText("市价卖出");
            }
            priceSetting.setBuyBtnText("卖出");
            volumeSetting.setBuyBtnText("卖出");
            maxSellBuyWeightHint.setText("最大可卖重量: ");
            maxSpreadCheckBox.setText("允许成交价和报价最大的买卖价差");
            tvSellBuyPriceText.setText("卖出价格");
            tvSellBuyPriceSet.setText("卖出价格");
            tvSellBuyWeight.setText("卖出重量");
            buyPriceHint.setVisibility(View.GONE);
            ivSellBuyHelp.setVisibility(View.GONE);
            priceTypeView.setText("市价卖出", "限价卖出");
        }
        stopProfitPrice.setBuyBtnText("确认");
        stopLossPrice.setBuyBtnText("确认");
        stopProfitPrice.setBuyBtnBackground(getResources().getDrawable(R.drawable.keyboard_gray_selector));
        stopLossPrice.setBuyBtnBackground(getResources().getDrawable(R.drawable.keyboard_gray_selector));
    }

    /**
     * Dialog callback of the fragment itself, passed to the cancel-bid dialog: on success it
     * clears the volume, recomputes max weight and tells the price setting that funds changed.
     */
    @Override
    public void onTradeOk(boolean isSuccess) {
        if (isSuccess) {
            volumeSetting.setValue(String.valueOf(0));
            setupMaxWeight();
            priceSetting.onFundChanged();
        }
    }

    /**
     * Applies the category's decimal scale to the price, stop-loss and stop-profit inputs.
     */
    protected void setPriceRange(Category category) {
        if (category != null) {
            priceSetting.setScale(category.decimalDigits);
            stopLossPrice.setScale(category.decimalDigits);
            stopProfitPrice.setScale(category.decimalDigits);
        }

    }

    /**
     * Subclass hook run in init right after a non-null category is obtained, before any listener
     * is attached.
     */
    protected void afterCategoryInit() {

    }

    private void resetOperationButtonState() {
    }

    /**
     * 根据当前的下单类型和输入更新操作按钮是否可用
     */
    private void updateOperationButtonState() {
        switch (operationType) {
            case LIMIT_PRICE_BUY:
                if (Double.parseDouble(volumeSetting.getValue()) > 0 && Double.parseDouble(priceSetting.getValue()) > 0) {
                    operationButton.setEnabled(true);
                    break;
                }
                operationButton.setEnabled(false);
                break;
            case LIMIT_PRICE_SELL:
                if (Double.parseDouble(volumeSetting.getValue()) > 0 && Double.parseDouble(priceSetting.getValue()) > 0) {
                    operationButton.setEnabled(true);
                    break;
                }
                operationButton.setEnabled(false);
                break;
            case MARKET_PRICE_BUY:
                if (Double.parseDouble(volumeSetting.getValue()) <= 0) {
                    operationButton.setEnabled(false);
                }
                else {
                    operationButton.setEnabled(true);
                }
                if (sellBuyPrice.getText().toString().equals("--")) {
                    operationButton.setEnabled(false);
                }
                break;
            case MARKET_PRICE_SELL:
                if (Double.parseDouble(volumeSetting.getValue()) <= 0) {
                    operationButton.setEnabled(false);
                }
                else {
                    operationButton.setEnabled(true);
                }
                if (sellBuyPrice.getText().toString().equals("--")) {
                    operationButton.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_CHART_SHOWING, isChartShowing);
    }

    /**
     * Switch index 1 means limit and any other index market, matching setSelected(1) and
     * setSelected(0) in setPriceType; the choice is stored for the current direction and then
     * applied.
     */
    private void onSelectSwitchAction(int action) {
        if (action == 1) {
            priceType = PriceType.LIMIT_PRICE;
            if (getOperation() == Operation.BUY) {
                operationType = OperationType.LIMIT_PRICE_BUY;
                SharedPreferenceUtil.saveInt(getActivity(), DEFAULT_BUY_TYPE, PriceType.LIMIT_PRICE.getValue());
            }
            else {
                operationType = OperationType.LIMIT_PRICE_SELL;
                SharedPreferenceUtil.saveInt(getActivity(), DEFAULT_SELL_TYPE, PriceType.LIMIT_PRICE.getValue());
            }
        }
        else {
            priceType = PriceType.MARKET_PRICE;
            if (getOperation() == Operation.BUY) {
                operationType = OperationType.MARKET_PRICE_BUY;
                SharedPreferenceUtil.saveInt(getActivity(), DEFAULT_BUY_TYPE, PriceType.MARKET_PRICE.getValue());
            }
            else {
                operationType = OperationType.MARKET_PRICE_SELL;
                SharedPreferenceUtil.saveInt(getActivity(), DEFAULT_SELL_TYPE, PriceType.MARKET_PRICE.getValue());
            }
        }

        setPriceType(priceType.getValue());
    }

    /**
     * Swaps the market and limit layouts. Leaving limit mode saves the typed price only if the
     * user edited it; entering limit mode puts the saved price back, shows the stop panel if it
     * was open, and reloads today's limit orders.
     */
    private void setPriceType(int type) {
        if (type == PriceType.MARKET_PRICE.getValue()) {
            if (priceSetting.isChanged) {
                limitPrice = priceSetting.getValue();
            }
            priceType = PriceType.MARKET_PRICE;
            marketPriceContainer.setVisibility(View.VISIBLE);
            mostSpreadContainer.setVisibility(View.VISIBLE);
            onlyLossProfit.setVisibility(View.GONE);
            limitPriceSetter.setVisibility(View.GONE);
            entrustOrderContainer.setVisibility(View.GONE);
            todayEntrustContainer.setVisibility(View.GONE);
            entrustEmptyView.setVisibility(View.GONE);
            secondSeparator.setVisibility(View.GONE);
            firstSeparator.setVisibility(View.GONE);
            priceTypeView.setSelected(0);
        }
        else {

            priceType = PriceType.LIMIT_PRICE;
            marketPriceContainer.setVisibility(View.GONE);
            if(isOnlyLossProfitShow){
                onlyLossProfit.setVisibility(View.VISIBLE);
            }
            limitPriceSetter.setVisibility(View.VISIBLE);
            mostSpreadContainer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(limitPrice)) {
                priceSetting.setValue(limitPrice);
            }
            entrustOrderContainer.setVisibility(View.VISIBLE);
            todayEntrustContainer.setVisibility(View.VISIBLE);
            secondSeparator.setVisibility(View.VISIBLE);
            firstSeparator.setVisibility(View.VISIBLE);
            priceTypeView.setSelected(1);
            getLimitPriceOrders();
        }
        // Recomputed from the new priceType; passing '-1' to initTextView only refreshes
        // minPriceUnit.
        operationType = getOperationType();

        setPriceSettingEnable();

        if(quotePriceView != null && currentCategory != null){
            initTextView(currentCategory.id,"-1");
        }
        onResetView();
    }

    /**
     * Returns every input to its default: percent buttons off, prices and volume cleared, stop
     * boxes off, button disabled, and max spread enabled with getDpt truncated to int as its
     * default.
     */
    public void onResetView() {
        initPercentButton();
        priceSetting.clearText();
        stopLossPrice.clearText();
        stopLossPrice.setHint("止损价");
        stopLossHint.setText("");
        stopLossHint.setVisibility(View.INVISIBLE);
        stopProfitPrice.clearText();
        stopProfitPrice.setHint("止盈价");
        stopProfitHint.setText("");
        stopProfitHint.setVisibility(View.INVISIBLE);
        volumeSetting.clearText();
        stopProfitCheck.setChecked(false);
        stopLossCheck.setChecked(false);
        stopLossPrice.setEnabled(false);
        stopProfitPrice.setEnabled(false);
        onlyLossProfit.setVisibility(View.GONE);
        operationButton.setEnabled(false);
        maxSpreadCheckBox.setChecked(true);
        if(currentCategory != null) {
            marketMaxSpread.setText(String.valueOf((int)TradeUtil.getDpt(getActivity(), currentCategory.tradeId)));
        }
    }


    /**
     * Loads the per-trade settings that the weight popup and the max-weight formula read; stepUnit
     * is null until this runs.
     */
    protected void initDatas(String tradeId) {
        stepUnit = TradeUtil.getTradeStepUnit(getActivity(), tradeId);
        minTotalVolumePerTrade = TradeUtil.getMinTotalWeight(getActivity(), tradeId);
        maxTotalVolumePerTrade = TradeUtil.getMaxTotalWeight(getActivity(), tradeId);
        tradeUnit = TradeUtil.getTradeUnit(getActivity(), tradeId);
        priceMetrics = TradeUtil.getPriceMetric(getActivity(), tradeId);
    }

    private void setPriceSettingEnable() {
        if (priceType == PriceType.MARKET_PRICE) {
            priceSetting.setEnabled(false);
        }
        else {
            priceSetting.setEnabled(true);
        }
    }

    /**
     * Restores the remembered price type (default market) and sets direction labels. Only when
     * initCategory returns a category does it apply the mode, wire every input listener and fetch
     * commodity info for the fixed spread.
     */
    private void init(View view) {
        if (getOperation() == Operation.BUY) {
            enterPriceType = SharedPreferenceUtil.getInt(getActivity(), DEFAULT_BUY_TYPE, PriceType.MARKET_PRICE.getValue());
        }
        else {
            enterPriceType = SharedPreferenceUtil.getInt(getActivity(), DEFAULT_SELL_TYPE, PriceType.MARKET_PRICE.getValue());
        }
        switchBuySellView();
        typeSelectWindow = new PriceTypeSelectWindow(getActivity(), getOperation(), enterPriceType) ;
        stopProfitPrice.setEnabled(false);
        stopLossPrice.setEnabled(false);
        currentCategory = initCategory();
        if (currentCategory != null) {
            afterCategoryInit();


            priceTypeView.setActionSelectedListener(new SwitchView.OnActionSelectedListener() {
                @Override
                public void onSelectAction(int action) {
                    Log.d(TAG, "===selected action:" + action);
                    onSelectSwitchAction(action);
                }
            });
            setPriceType(enterPriceType);
            setPriceRange(currentCategory);

            //添加价格设置的监听和重量设置的监听，分别用于更新按钮的样式，以及最大可交易数量
            priceSetting.addOnValueChangedListener(new NumberSettingView.OnValueChangedListener() {
                @Override
                public void onValueChanged(String newValue) {
                    // Each price change re-checks the button, recomputes stop boundaries for that
                    // price and refreshes max weight, since limit-mode max weight depends on the
                    // typed price.
                    updateOperationButtonState();
                    setStopLossProfitHint(currentCategory.tradeId, newValue);
                    setupMaxWeight();
                }
            });

            volumeSetting.addOnValueChangedListener(new NumberSettingView.OnValueChangedListener() {
                @Override
                public void onValueChanged(String newValue) {
                    updateOperationButtonState();
                    // Only typing by hand clears the percent highlight; values set by the buttons
                    // do not have focus.
                    if (volumeSetting.isFocused()) {
                        initPercentButton();
                    }
                }
            });
            // 初始化操作按钮的样式，比如颜色之类的，同时设置点击事件监听
            initOperationButton(operationButton);
            // The volume field must parse as an int at this point.
            operationButton.setEnabled(Integer.parseInt(volumeSetting.getValue()) > 0 ? true : false);
            operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTradeDialog();
                }
            });


            volumeSetting.setKeyboardListener(new CustomKeyboard.KeyBoardListener() {
                @Override
                public void onAmountChange(int percentIndex) {
                    // 键盘上的仓位快捷键
                    switch (percentIndex) {
                        case 124:
                            onAmountFull(null);
                            break;
                        case 125:
                            onAmountHalf(null);
                            break;
                        case 126:
                            onAmountOneThird(null);
                            break;
                        case 127:
                            onAmountTwoThird(null);
                            break;
                        case 128:
                            onAmountOneFouth(null);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onBuyClick() {
                    onAmountBuyClick(null);
                }

                @Override
                public void onChange() {
                    // After select-all, the first key press replaces the whole value instead of
                    // appending.
                    if (volumeSetting.isSelectAll()) {
                        volumeSetting.unSelectAll();
                        volumeSetting.clearText();
                    }
                }
            });

            priceSetting.setKeyboardListener(new CustomKeyboard.KeyBoardListener() {
                @Override
                public void onAmountChange(int percentIndex) {

                }

                @Override
                public void onBuyClick() {
                    onAmountBuyClick(null);
                }

                @Override
                public void onChange() {
                    // Marks the price as edited so setPriceType keeps it when switching to market
                    // mode.
                    priceSetting.isChanged = true;
                    if (priceSetting.isSelectAll()) {
                        priceSetting.clearText();
                        priceSetting.unSelectAll();
                    }
                }
            });

            stopLossPrice.setKeyboardListener(new CustomKeyboard.KeyBoardListener() {
                @Override
                public void onAmountChange(int percentIndex) {

                }

                @Override
                public void onBuyClick() {

                }

                @Override
                public void onChange() {
                    if (stopLossPrice.isSelectAll()) {
                        stopLossPrice.unSelectAll();
                        stopLossPrice.clearText();
                    }
                }
            });

            stopProfitPrice.setKeyboardListener(new CustomKeyboard.KeyBoardListener() {
                @Override
                public void onAmountChange(int percentIndex) {

                }

                @Override
                public void onBuyClick() {

                }

                @Override
                public void onChange() {
                    if (stopProfitPrice.isSelectAll()) {
                        stopProfitPrice.unSelectAll();
                        stopProfitPrice.clearText();
                    }
                }
            });

            // Popup alternative to the switch: it updates the label, stores the choice for the
            // direction and applies the mode.
            typeSelectWindow.setOnTypeSelectListener(new PriceTypeSelectWindow.TypeSelectListener() {
                @Override
                public void selectMarketType() {
                    if (getOperation() == Operation.BUY) {
                        priceTypeText.setText("市价买入");
                        SharedPreferenceUtil.saveInt(getActivity(), DEFAULT_BUY_TYPE, PriceType.MARKET_PRICE.getValue());

                    }
                    else {
                        priceTypeText.setText("市价卖出");
                        SharedPreferenceUtil.saveInt(getActivity(), DEFAULT_SELL_TYPE, PriceType.MARKET_PRICE.getValue());

                    }
                    setPriceType(PriceType.MARKET_PRICE.getValue());
                }

                @Override
                public void selectLimitType() {
                    if (getOperation() == Operation.BUY) {
                        priceTypeText.setText("限价买入");
                        SharedPreferenceUtil.saveInt(getActivity(), DEFAULT_BUY_TYPE, PriceType.LIMIT_PRICE.getValue());

                    }
                    else {
                        priceTypeText.setText("限价卖出");
                        SharedPreferenceUtil.saveInt(getActivity(), DEFAULT_SELL_TYPE, PriceType.LIMIT_PRICE.getValue());
                    }
                    setPriceType(PriceType.LIMIT_PRICE.getValue());
                }
            });

            priceTypeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!typeSelectWindow.isShowing()) {
                        typeSelectWindow.showAsDropDown(priceTypeContainer, DensityUtil.convertDpToPx(getActivity(), 14), 0);
                    }
                }
            });

            priceSetting.addOnContidionChangedListener(new NumberSettingView.OnContidionChangedListener() {
                @Override
                public void onPriceChanged(String price) {
                    // In market mode the price field follows each price pushed from the quote
                    // stream.
                    if (priceType == PriceType.MARKET_PRICE) {
                        priceSetting.setValue(price);
                    }
                }

                @Override
                public void onFundChanged() {

                }
            });

            stopProfitPrice.setOnFocusChangeListener(new NumberSettingView.NumberOnFocusChangeListener() {
                @Override
                public void onFocusChanged(boolean isFocus) {
                    // The first focus while the hint label is hidden plays the slide animation,
                    // which then shows the label.
                    if (isFocus && stopProfitHint.getVisibility() != View.VISIBLE) {
                        stopLossProfitTranslateAnim(stopProfitHint);
                    }
                }
            });

            stopLossPrice.setOnFocusChangeListener(new NumberSettingView.NumberOnFocusChangeListener() {
                @Override
                public void onFocusChanged(boolean isFocus) {
                    if (isFocus && stopLossHint.getVisibility() != View.VISIBLE) {
                        stopLossProfitTranslateAnim(stopLossHint);

                    }
                }
            });

            // Retries with RetryWithDelay(3, 3000). fixedSpread is the fixed spread times the
            // minimum price unit, e.g. 5 * 0.1 = 0.5; the market price is then refreshed from the
            // current quote. Errors are ignored, leaving fixedSpread as it was.
            getCommInfoSub = TradeApi.getCommodityInfo()
                .retryWhen(new RetryWithDelay(3, 3000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<CommodityInfo>() {
                    @Override
                    public void onNext(CommodityInfo commodityInfo) {
                        if (commodityInfo != null && commodityInfo.getCommodities() != null
                            && commodityInfo.getCommodities() != null && !commodityInfo.getCommodities().isEmpty()) {

                            commodity = commodityInfo.getCommodity(currentCategory.tradeId);
                            if (commodity != null) {
                                fixedSpread = commodity.getFixedSpread() * commodity.getMinPriceUnit();
                            }
                            if(quotePriceView != null) {
                                updateOpenMarketPrice(quotePriceView.getCurrentPrice());
                            }
                        }
                    }

                    @Override
                    public void onError(TradeException e) {

                    }
                });

            // Only done when the starting mode is market; switching modes later does not run it.
            if (operationType == OperationType.MARKET_PRICE_BUY || operationType == OperationType.MARKET_PRICE_SELL) {
                //如果是市价单，需要初始化当前允许最大点差
                initSellBuySpread();
            }
        }
    }

    /**
     * 初始化市价单允许的点差范围和默认值
     */
    private void initSellBuySpread() {
        if (currentCategory != null) {
            double avgPt = 0;
            double minPt = 0;
            double dpt = 0;
            if (operation == Operation.BUY) {
                avgPt = TradeUtil.getMarketMaxSpread(getActivity(), currentCategory.tradeId, OperationType.MARKET_PRICE_BUY, 1);
                minPt = TradeUtil.getMarketMaxSpread(getActivity(), currentCategory.tradeId, OperationType.MARKET_PRICE_BUY, 2);
                dpt = TradeUtil.getMarketMaxSpread(getActivity(), currentCategory.tradeId, OperationType.MARKET_PRICE_BUY, 3);
            }
            else if (operation == Operation.SELL) {
                avgPt = TradeUtil.getMarketMaxSpread(getActivity(), currentCategory.tradeId, OperationType.MARKET_PRICE_BUY, 1);
                minPt = TradeUtil.getMarketMaxSpread(getActivity(), currentCategory.tradeId, OperationType.MARKET_PRICE_BUY, 2);
                dpt = TradeUtil.getMarketMaxSpread(getActivity(), currentCategory.tradeId, OperationType.MARKET_PRICE_BUY, 3);
            }

            marketMaxSpread.setFilters(new InputFilter[]{ new NumberLimit((int)minPt,(int)avgPt)});
            marketMaxSpread.setText(String.valueOf((int)dpt));
            marketMaxSpread.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Adds a temporary copy of the hint text to the activity content and slides it horizontally
     * for 1000 ms, from half a stop-profit field width left of the target to the target's screen
     * x, at a fixed y half the target's height above it. At the end the copy is hidden and the
     * real hint label shown.
     */
    private void stopLossProfitTranslateAnim(@NonNull TextView targetView) {

        int[] position = new int[2];
        targetView.getLocationOnScreen(position);

        Point p = new Point();
        p.x = position[0];
        p.y = position[1] - targetView.getHeight() / 2;
        final TextView view = new TextView(getActivity());
        view.setTextSize(10);

        // No margins: the translation animators below place the view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getActivity().addContentView(view, params);

        view.setText(targetView.getText());

        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", p.x - stopProfitPrice.getWidth() / 2, p.x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", p.y, p.y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(translationX, translationY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                targetView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            progressWidget.showContent();
            if(TradeHelper.isConnected()) {
                start();
            } else {
                BusProvider.getInstance().post(new com.dx168.efsmobile.me.Event.TokenExpireEvent());
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            if(TradeHelper.isConnected()) {
                if (isVisibleToUser) {
                    start();
                } else {
                    stop();
                    if (homeChartFragment != null) {
                        homeChartFragment.stop();
                    }
                }
            } else {
                BusProvider.getInstance().post(new com.dx168.efsmobile.me.Event.TokenExpireEvent());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "===onPause===");
        stop();
    }

    /**
     * Drops the quote subscription and the limit-order request; start sets both up again.
     */
    private void stop() {
        Log.d(TAG, "===stop===");
        unsubscribeQuote();
        unsubscribeDelegateOrder();
    }

    private void unsubscribeDelegateOrder() {
        if (delegateOrderSubscription != null) {
            delegateOrderSubscription.unsubscribe();
            delegateOrderSubscription = null;
        }
    }

    /**
     * Subclasses may override to change how quote updates are stopped.
     */
    protected void unsubscribeQuote() {
        MessageProxy.getInstance().unsubscribe();
    }

    /**
     * Order: market status cover first, then onCategoryChanged resets inputs and refetches
     * commodity info (its callback subscribes quotes), then the chart if toggled on, limit orders
     * in limit mode, the content view, and a bus request to load the last bid.
     */
    protected void start() {
        Log.d(TAG, "===start===");
        initMarketStatus(TradeHelper.getMarketStatus(getActivity()));
        onCategoryChanged();

        if (isChartShowing) {
            showChartView();
        }

        if (priceType == PriceType.LIMIT_PRICE) {
            getLimitPriceOrders();
        }

        progressWidget.showContent();
        BusProvider.getInstance().post(new DxService.OperationTypeEvent(DxService.OperationType.LOAD_LAST_BID.getId()));
    }

    protected boolean isClose() {
        return false;
    }

    /**
     * 根据操作方向获取对应的 BuyOrSalType
     */
    private BuyOrSalType getBuyOrSalType(Operation operation) {
        return operation == Operation.SELL ? BuyOrSalType.BUY : BuyOrSalType.SELL;
    }

    /**
     * Non-empty results show the list and hide the empty view; an empty result shows the empty
     * view but leaves the list visibility as it was. The adapter always gets the new data; errors
     * go to DXTradeSubscriber's handling first, then are logged.
     */
    private void getLimitPriceOrders() {
        delegateOrderSubscription = TradeApi.getLimitPriceOrders()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DXTradeSubscriber<Result.ListResult<LimitPriceOrder>>(getActivity()) {
                @Override
                public void onNext(Result.ListResult<LimitPriceOrder> limitPriceOrderListResult) {
                    Log.d(TAG, "获取限价单成功");
                    if (limitPriceOrderListResult.body.size() > 0) {
                        todayEntrustContainer.setVisibility(View.VISIBLE);
                        entrustEmptyView.setVisibility(View.GONE);
                    }
                    else {
                        entrustEmptyView.setVisibility(View.VISIBLE);
                    }

                    todayEntrustAdapter.setData(limitPriceOrderListResult.body);
                    todayEntrustAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(TradeException e) {
                    super.onError(e);
                    Log.d(TAG, "获取限价单失败");
                }
            });
    }


    /**
     * Resets fixedSpread to -1 and all price-derived displays to '--' so no stale quote is shown,
     * then refetches commodity info; only a non-empty result reaches updateView, which subscribes
     * quotes and rebuilds weight options.
     */
    protected void onCategoryChanged() {
        fixedSpread = DEFAULT_FIXED_SPREAD;
        priceSetting.setValue(String.valueOf(0));
        buyPriceHint.setText("(-- + -)");
        sellBuyPrice.setText("--");
        maxTotalWeight.setText("--");
        maxSellBuyPrice.setText("--");
        minSellBuyPrice.setText("--");
        if (currentCategory != null) {
            getCommInfoForCategoryChange = TradeApi.getCommodityInfo()
                .retryWhen(new RetryWithDelay(3, 3000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<CommodityInfo>() {
                    @Override
                    public void onNext(CommodityInfo commodityInfo) {
                        if (commodityInfo != null && commodityInfo.getCommodities() != null
                            && commodityInfo.getCommodities() != null && !commodityInfo.getCommodities().isEmpty()) {

                            CommodityInfo.Commodity commodity = commodityInfo.getCommodity(currentCategory.tradeId);
                            fixedSpread = commodity.getFixedSpread() * commodity.getMinPriceUnit();
                            updateView();
                        }
                    }

                    @Override
                    public void onError(TradeException e) {

                    }
                });
        }
    }

    /**
     * Subscribes to quotes, paints the latest snapshot if one exists, loads trade settings and
     * rebuilds the weight options, selecting the first. It then resets inputs and restarts the
     * RxMaxVolume stream that writes the max-volume label, unsubscribing the previous stream
     * first.
     */
    private void updateView() {
        subscribeQuote();
        Quote quote = CategoryHelper.getSnapshotById(currentCategory.id);
        if (quote != null) {
            quotePriceView.update(new QuoteDetail(quote));
        }
        initDatas(currentCategory.tradeId);
        List<String> list = Arrays.asList(priceMetrics);
        if (stepUnit != 1) {
            for (int i = 0; i < list.size(); i++) {
                double value = TransformUtil.strToDouble(list.get(i), 0) * stepUnit;
                list.set(i,""+QuoteUtil.format(value,currentCategory.decimalDigits) );
            }
        }
        weightTypeView = new WeightTypeView(getActivity(),list, tradeUnit);
        // The first option becomes the default weight per lot, e.g. option '0.5' with unit 'kg'
        // shows 'x0.5kg'.
        weightType.setText("x" + weightTypeView.getDatas().get(0)  + tradeUnit);
        weightTypeNum = Double.parseDouble(weightTypeView.getDatas().get(0));
        onResetView();
        if (maxVolumeSubscription != null) {
            maxVolumeSubscription.unsubscribe();
        }
        maxVolumeSubscription = RxMaxVolume.create(getActivity(), priceSetting, currentCategory, operation)
            .subscribe(new Action1<RxMaxVolume.CreateOrderEvent>() {
                @Override
                public void call(RxMaxVolume.CreateOrderEvent event) {
                    volumeViewMax.setText(String.valueOf(event.maxVolume));
                }
            });
    }

    /**
     * Ticks for other categories are ignored. The quote view updates inside the callback;
     * price-setting and bound updates are posted to the view and skipped once the view is gone.
     */
    private void subscribeQuote() {
        List<Category> toSubscribe = Lists.newArrayList(currentCategory);
        MessageProxy.getInstance().subscribe(toSubscribe, new MessageProxy.OnQuoteListener() {
            @Override
            public void onNewQuote(final Quote quote) {
                if (quote.getSid().equals(currentCategory.id)) {
                    quotePriceView.update(new QuoteDetail(quote));
                    if (getView() != null) {
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                priceSetting.onPriceChanged(QuoteUtil.format(quote.now, currentCategory.decimalDigits));
                                initTextView(currentCategory.id, QuoteUtil.format(quote.now, currentCategory.decimalDigits));
                            }
                        });
                    }
                }
            }

            @Override
            public void onQiankun(Qiankun qiankun) {
            }
        });
    }

    /**
     * Runs from onCreateView. On first creation priceType is still null, so the empty view is not
     * shown here and setPriceType decides visibility later.
     */
    private void initTodayEntrustContainer() {
        todayEntrustAdapter = new TodayEntrustAdapter(getActivity().getApplicationContext());
        todayEntrustAdapter.setOnCancelBidListener(this);
        todayEntrustContainer.setLayoutManager(new NestedLinearLayoutManager(getActivity().getApplicationContext(), (NestedRecyclerView) todayEntrustContainer));
        todayEntrustContainer.setAdapter(todayEntrustAdapter);
        todayEntrustContainer.setVisibility(View.GONE);
        if (priceType == PriceType.LIMIT_PRICE) {
            entrustEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelBid(LimitPriceOrder order) {
        CancelBidDialog tradeDialog = new CancelBidDialog(getActivity());
        tradeDialog.setTradeDialogListener(this);
        tradeDialog.setData(order);
        tradeDialog.show();
    }

    @OnClick(R.id.ll_condition_order)
    public void onConditionOrderClick() {
        Intent intent = new Intent(getActivity(), ConditionOrderActivity.class);
        // The Category object is passed as an extra, so it must be serializable or parcelable for
        // the intent.
        intent.putExtra("intent_category", currentCategory);
        startActivity(intent);
    }

    /**
     * 处理休市不允许交易
     */
    protected void initMarketStatus(MarketStatus marketStatus) {
        if (marketStatus != null && marketStatus.status != null && marketStatus.status == MarketStatusType.STATUS_OPEN) {
            if (stubView != null) {
                stubView.setVisibility(View.GONE);
            }
        }
        else {
            if (stubView != null) {
                stubView.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Order-status pushes refresh the limit-order list in limit mode and the max weight, but only
     * while the page is visible.
     */
    @Override
    public void onOrderChanged(Event.TradeOrderStatusChanged tradeOrderStatusChanged) {
        // 页面可见时刷新限价单列表和最大可交易重量
        if (getUserVisibleHint()) {
            Log.d(TAG, "===onOrderStateChanged===");
            if (priceType == PriceType.LIMIT_PRICE) {
                getLimitPriceOrders();
            }
            setupMaxWeight();
        }


    }

    /**
     * Held weakly so TradeProxy's listener list does not keep a destroyed fragment alive;
     * reconnect and error callbacks are ignored.
     */
    private static class TradeConnectionListener implements ConnectionListener {

        private WeakReference<BaseManageBidFragment> bidFragmentReference;

        public TradeConnectionListener(BaseManageBidFragment bidFragment) {
            this.bidFragmentReference = new WeakReference<BaseManageBidFragment>(bidFragment);
        }

        @Override
        public void connected(SocketConnection connection) {

            BaseManageBidFragment bidFragment = bidFragmentReference.get();
            if (bidFragment != null) {
                bidFragment.onSocketConnected();
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
            //do nothing
        }

        @Override
        public void connectionClosed() {

            BaseManageBidFragment bidFragment = bidFragmentReference.get();
            if (bidFragment != null) {
                bidFragment.onSocketDisconnected();
            }
        }

        @Override
        public void connectionError(Exception e) {

        }

    }

    /**
     * Forwards market status packets to the fragment while it is still reachable through the weak
     * reference.
     */
    private static class MarketStatusListener extends TradeStatusListener {
        private WeakReference<BaseManageBidFragment> bidFragmentReference;

        public MarketStatusListener(BaseManageBidFragment bidFragment) {
            this.bidFragmentReference = new WeakReference<>(bidFragment);
        }

        @Override
        public void onProcess(MarketStatus marketStatus) {

            BaseManageBidFragment bidFragment = bidFragmentReference.get();
            if (bidFragment != null) {
                bidFragment.onMarketStatusChanged(marketStatus);
            }
        }
    }
}
