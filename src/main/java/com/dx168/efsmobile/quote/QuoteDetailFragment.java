/*
 * Shows one instrument's live quote screen: a chart child fragment, a detail panel fed by
 * QuoteDetailAdapter, and per-market trade, watchlist and share buttons. Lifecycle order matters:
 * onCreate fills the category argument, onCreateView binds views and titles the toolbar,
 * onViewCreated attaches the chart, and onActivityCreated builds the adapter that later callbacks
 * use. Between onResume and onPause the fragment subscribes to pushed quotes and line updates,
 * filters them by category id and forwards them to the adapter and the chart. Buy and sell taps
 * pass through a trade-login check, and onActivityResult resumes them after the login screen
 * returns.
 */
package com.dx168.efsmobile.quote;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.nortevio.chart.ChartFragment;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.PushedQkData;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.data.FinanceCalendar;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.bloomplus.trade.BloomplusTradeV3;
import com.dx168.chart.ChartListenerImpl;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ChartFragmentConfigHelper;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.config.UserPermissionHelper;
import com.dx168.efsmobile.discover.calendar.CalendarDetailActivity;
import com.dx168.efsmobile.share.ShareScreenShot;
import com.dx168.efsmobile.trade.create.CreateOrderActivity;
import com.dx168.efsmobile.trade.holding.HoldingActivity;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.utils.AvoidDoubleClickUtil;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.widgets.CategoryCustomSelectWindow;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.dx168.trade.TradeHelper;
import com.google.common.collect.Lists;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.functions.Action0;

/**
 * 行情详情页面
 */
@FragmentWithArgs
public class QuoteDetailFragment extends BaseFragment implements MessageProxy.OnQuoteListener, View.OnClickListener {
    private static final String TAG = "QuoteDetailFragment";
    private static final String MARKET_SGE = "SGE";//上金所
    private static final String MARKET_NFXG = "NFXG";
    private static final String MARKET_PMEC = "PMEC";
    private static final String MARKET_TPME = "TPME";
    private static final String MARKET_JG = "JG";
    /**
     * Tag values kept on mIvChoose to record whether this category is in the user's custom list; a
     * null tag counts as not chosen.
     */
    public static final String TAG_UNCHOOSED = "UNCHOOSED";
    public static final String TAG_CHOOSED = "CHOOSED";
    /**
     * Optional binding, so toolbar is null in layouts that lack it, and initTitle checks for that.
     */
    @InjectView(R.id.common_toolbar) @Optional DaXiangTitle toolbar;
    /**
     * Required argument; nearly every method dereferences category, so it must be non-null once
     * onCreate has injected the arguments.
     */
    @Arg Category category;
    @Arg(required = false) Quote quote;
    @Arg(required = false) String lineType;
    private static final int REQUEST_CODE_TRADE_LOGIN = 111;//请求交易登陆
    /**
     * Pending trade action. onClick overwrites it before a possible login redirect so that
     * onActivityResult can resume the same action; it defaults to buy.
     */
    @Arg(required = false) int tradeType = TRADE_BUY;//买卖
    private static final int TRADE_BUY = 1;//买
    private static final int TRADE_SELL = 2;//卖
    private static final int TRADE_HOLDING = 3;//持仓
    private static final int TRADE_CANCEL = 4;//撤单
    /**
     * Fragment tag under which the chart child is stored, so a restored child can be found and
     * reused.
     */
    private static final String CHART_VIEW_TAG = "chart_view";
    private static final int TRADE_TPME = 5;
    private ChartFragment chartFragment;
    private QuoteDetailAdapter adapter;
    private ImageView mIvChoose;

    private boolean isSHJ() {
        return category.market.equals(MARKET_SGE);
    }

    private boolean isNFXG() {
        return category.market.equals(MARKET_NFXG);
    }

    /**
     * Example: a market code of "JG" takes the same trade-entry layout as "TPME".
     */
    private boolean isTPME() {
        return category.market.equals(MARKET_TPME) || category.market.equals(MARKET_JG);
    }

    private boolean isPMEC() {
        return category.market.equals(MARKET_PMEC);
    }

    /**
     * The short-circuit order keeps Util.canTrade from seeing a null activity or an empty category
     * id.
     */
    private boolean canTrade() {
        return getActivity() != null && category != null && !TextUtils.isEmpty(category.id) && Util.canTrade(getActivity(), category.id);
    }

    /**
     * Replaces the shown instrument. If the view already exists, the UI is rebuilt at once;
     * otherwise onActivityCreated picks up the new fields when it runs setupUIData. An empty
     * lineType is reset to the average line only when the chart already exists.
     */
    public void setInfo(Category category, Quote quote, String lineType) {
        this.category = category;
        this.quote = quote;
        this.lineType = lineType;

        if (getView() != null) {
            setupUIData(getView());
            if (chartFragment != null) {
                if(TextUtils.isEmpty(lineType)) {
                    this.lineType = LineType.avg.value;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "===onCreate===");
        super.onCreate(savedInstanceState);
        // FragmentArgs.inject must run before category.id is read on the next line, since it fills
        // the @Arg fields from the arguments bundle.
        FragmentArgs.inject(this);
        ChartFragmentConfigHelper.setUpOnCreate(getActivity(), category.id);
    }

    /**
     * The market-specific stubs are inflated first, and only then is a new adapter built from the
     * same content view; each call replaces the previous adapter.
     */
    private void setupUIData(View content) {
        showDynamicQuotation(content);
        showOrHideTradeButtons(content);
        QuoteDetail detailData = new QuoteDetail(quote);
        adapter = new QuoteDetailAdapter(getActivity(), content, detailData, category);
    }

    private void showOrHideTradeButtons(View content) {
        // An inflated ViewStub leaves the hierarchy. On a repeat call, such as from setInfo, this
        // lookup returns null, so the whole block is skipped and the first inflation's button
        // state stays.
        ViewStub viewStub = (ViewStub) content.findViewById(R.id.stub_trade_button_container_new);
        if (viewStub != null) {
            View view = viewStub.inflate();
            setTradeButtonListener(view);

            //TPME、JG 只显示交易入口
            if (isTPME()) {
                content.findViewById(R.id.ll_trade_container_tpme).setVisibility(View.VISIBLE);
                content.findViewById(R.id.ll_trade_container_pmec).setVisibility(View.GONE);
            }

            //PMEC 有交易权限时显示买卖按钮
            if (isPMEC() && canTrade()) {
                // For PMEC without trade permission, and for markets matching neither check, the
                // two containers keep their layout visibility.
                content.findViewById(R.id.ll_trade_container_tpme).setVisibility(View.GONE);
                content.findViewById(R.id.ll_trade_container_pmec).setVisibility(View.VISIBLE);
            }

            // The star is marked chosen if the category id appears in the saved custom list, and
            // the return ends the method on the first match. With no match, the image keeps its
            // layout default and the tag stays null, which onClick reads as not chosen.
            mIvChoose = (ImageView) view.findViewById(R.id.iv_customChoose);
            List<Category> customCategories = QuoteUtil.getCustomCategories(getActivity());
            if (mIvChoose != null && category != null && customCategories != null) {
                for (Category customCategory : customCategories) {
                    if (TextUtils.equals(customCategory.id, category.id)) {
                        mIvChoose.setImageResource(R.drawable.icon_choose);
                        mIvChoose.setTag(QuoteDetailFragment.TAG_CHOOSED);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 设置按钮点击事件监听
     */
    private void setTradeButtonListener(View tradeContainer) {
        tradeContainer.findViewById(R.id.ll_trade_tpme).setOnClickListener(this);
        tradeContainer.findViewById(R.id.ll_buy_container).setOnClickListener(this);
        tradeContainer.findViewById(R.id.ll_sell_container).setOnClickListener(this);
        tradeContainer.findViewById(R.id.ll_warning).setOnClickListener(this);
        tradeContainer.findViewById(R.id.ll_customChoose).setOnClickListener(this);
        tradeContainer.findViewById(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every early return calls onClickEventExit first, so each enter call is paired with
        // exactly one exit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_buy_container:
                //我要买
                tradeType = TRADE_BUY;
                // Buy and sell need a trade login. When it is missing, checkIsTradeLogin opens the
                // login screen, and the choice stored in tradeType is resumed in onActivityResult.
                if (!checkIsTradeLogin()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                gotoTradeUI();
                break;
            case R.id.ll_sell_container:
                //我要卖
                tradeType = TRADE_SELL;
                if (!checkIsTradeLogin()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                gotoTradeUI();
                break;
            case R.id.ll_trade_tpme:
                // The TPME entry skips the login check and hands off to the trade module directly.
                tradeType = TRADE_TPME;
                gotoTradeUI();
                break;
            case R.id.ll_customChoose:
                if (mIvChoose != null && category != null) {
                    // A null or unchosen tag means the first tap adds the category straight away.
                    // Only an already chosen category opens the window where the user can keep or
                    // remove it.
                    final boolean isChoosed = TAG_CHOOSED.equals(mIvChoose.getTag());
                    if (!isChoosed) {
                        mIvChoose.setImageResource(R.drawable.icon_choose);
                        mIvChoose.setTag(TAG_CHOOSED);
                        QuoteUtil.saveSelectedCategory(getActivity(), category);
                        // Posted on the event bus so that custom-list screens reload.
                        BusProvider.getInstance().post(new QuoteCustomListFragment.CustomCategoriesChangeEvent());
                        ToastUtil.getInstance().showToast("添加自选成功");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    final CategoryCustomSelectWindow categoryCustomSelectWindow = new CategoryCustomSelectWindow(getActivity());
                    categoryCustomSelectWindow.setIsCustom(isChoosed);
                    categoryCustomSelectWindow.showAtLocation(getView());
                    categoryCustomSelectWindow.setOnCategorySelectedListener(new CategoryCustomSelectWindow.OnCategorySelectedListener() {
                        @Override
                        public void onCategorySeleted(boolean selected) {
                            // true re-adds the category and keeps the chosen star; false removes
                            // it and switches back to the add icon with tag UNCHOOSED.
                            if (selected) {
                                mIvChoose.setImageResource(R.drawable.icon_choose);
                                mIvChoose.setTag(TAG_CHOOSED);
                                QuoteUtil.saveSelectedCategory(getActivity(), category);
                                ToastUtil.getInstance().showToast("添加自选成功");
                            } else {
                                mIvChoose.setImageResource(R.drawable.icon_add_choose);
                                mIvChoose.setTag(TAG_UNCHOOSED);
                                QuoteUtil.removeSelectedCategory(getActivity(), category);
                                ToastUtil.getInstance().showToast("删除自选成功");
                            }
                            categoryCustomSelectWindow.setIsCustom(selected);
                            //全局通知自选改变
                            BusProvider.getInstance().post(new QuoteCustomListFragment.CustomCategoriesChangeEvent());
                        }
                    });
                }
                break;
            case R.id.ll_share:
                // A second tap inside the double-click window is ignored, so only one screenshot
                // share starts.
                if (AvoidDoubleClickUtil.isFastDoubleClick()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                ShareScreenShot.Share(getActivity());
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Dispatches on the stored tradeType, and any other value does nothing. HOLDING and CANCEL can
     * only come from the tradeType argument, since onClick sets only buy, sell and TPME.
     */
    private void gotoTradeUI() {
        if (tradeType == TRADE_TPME) {
            BloomplusTradeV3.startTrade(getActivity());
        } else if (tradeType == TRADE_BUY) {
            createBuyBid();//买入下单
        } else if (tradeType == TRADE_SELL) {
            createSellBid();//卖出下单
        } else if (tradeType == TRADE_HOLDING) {
            heldBids();//持仓
        } else if (tradeType == TRADE_CANCEL) {
            cancelBids();//撤单
        }
    }

    /**
     * 买入下单
     */
    public void createBuyBid() {
        Log.d(TAG, "===createBuyBid===");
        // Closes the host activity and posts a GoTradeEvent with this category id and direction 0;
        // createSellBid posts 1 for sell.
        getActivity().finish();
        BusProvider.getInstance().post(new Event.GoTradeEvent(category.id, 0));
    }

    /**
     * 卖出下单
     */
    public void createSellBid() {
        Log.d(TAG, "===createSellBid===");
        // Same event as createBuyBid but with direction 1, posted before finish rather than after
        // it.
        BusProvider.getInstance().post(new Event.GoTradeEvent(category.id, 1));
        getActivity().finish();
    }

    /**
     * 持仓
     */
    public void heldBids() {
        Log.d(TAG, "===heldBids===");
        Intent intent = new Intent(getActivity(), HoldingActivity.class);
        startActivity(intent);
    }

    /**
     * 撤单
     */
    public void cancelBids() {
        Log.d(TAG, "===cancelBids===");
        Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
        // Opens the order activity with the buy operation passed as the intent_operation extra.
        intent.putExtra("intent_operation", CreateOrderActivity.VALUE_OPERATION_BUY);
        startActivity(intent);
    }

    private boolean checkIsLogin() {
        UserHelper userHelper = UserHelper.getInstance(getActivity());
        // Redirects to trade login and returns false when the user account isn't logged in or
        // TradeHelper says a login is due. The shared request code routes the result to
        // onActivityResult.
        if (!userHelper.isLogin() || TradeHelper.isShouldGoToLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), TradeLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TRADE_LOGIN);
            return false;
        }
        return true;
    }

    private boolean checkHasOpenAccount() {
        UserHelper userHelper = UserHelper.getInstance(getContext());
        // Uses the same login redirect, triggered when the user has no opened account.
        if (!userHelper.hasOpenAccount()) {
            Intent intent = new Intent(getActivity(), TradeLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TRADE_LOGIN);
            return false;
        }
        return true;
    }

    private boolean checkIsTradeLogin() {
        // Used by buy and sell; only the trade session is checked here, not the user account.
        if (!TradeHelper.isTradeLogin()) {
            Intent intent = new Intent(getActivity(), TradeLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TRADE_LOGIN);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pending trade resumes only if the login screen returned OK and the trade session
        // really is logged in. A cancelled login leaves tradeType set but starts nothing.
        if (requestCode == REQUEST_CODE_TRADE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                if (TradeHelper.isTradeLogin()) {
                    gotoTradeUI();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "===onCreateView===");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_quote_detail, container, false);
        ButterKnife.inject(this, view);
        initTitle();
        return view;
    }

    private void initTitle() {
        if (toolbar != null) {
            // The toolbar and status bar get the same colour. The cast requires the host to be a
            // BaseActivity, or a ClassCastException is thrown. The right (warning) action shows
            // only when Util.isShowWarningSetting allows it.
            toolbar.setBackgroundColor(getResources().getColor(R.color.yg_red_color));
            ((BaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.yg_red_color));
            toolbar.setActionTitle(category.name);
            if (getActivity() != null && Util.isShowWarningSetting(getActivity())) {
                toolbar.setRightActionViewVisible(View.VISIBLE);
            } else {
                toolbar.setRightActionViewVisible(View.GONE);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    handleBack();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            toolbar.setRightActionOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    handleTitleRightAction();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private void handleTitleRightAction() {
        Log.d(TAG, "===handleTitleRightAction===");
        // Sends the category together with the adapter's current detail data. adapter is built
        // only in setupUIData, so this relies on onActivityCreated having run.
        BusProvider.getInstance().post(new ShowWarningEvent(category, adapter.getDetailData()));
    }

    @Subscribe
    public void onNowDirectionChange(NowDirection nowDirection) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Chart setup failures are logged and swallowed, so the screen still appears and
        // chartFragment may stay null.
        try {
            createChartFragment(savedInstanceState);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after onViewCreated has attached the chart; getView() returns the view that
            // onCreateView inflated.
            setupUIData(getView());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void showDynamicQuotation(View content) {
        // Nothing is inflated in landscape. In portrait, the stub is picked by market: SGE, NFXG,
        // or the generic one for every other market.
        boolean isPortrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            if (isSHJ()) {
                ViewStub viewStub = (ViewStub) ButterKnife.findById(content, R.id.stub_quotation_assist_sh);
                viewStub.inflate();
            } else if (isNFXG()) {
                ViewStub viewStub = (ViewStub) ButterKnife.findById(content, R.id.stub_quotation_assist_nfxg);
                viewStub.inflate();
            } else {
                ViewStub viewStub = (ViewStub) ButterKnife.findById(content, R.id.stub_quotation_assist);
                viewStub.inflate();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Permission gate: without quote permission for this category, nothing is subscribed,
            // the bus isn't registered and the adapter isn't refreshed.
            if (QuoteUtil.checkHasPermission(getActivity(), category.id)) {
                Log.d(TAG, "===subscribe onResume===");
                List<Category> categories = Lists.newArrayList(category);
                MessageProxy.getInstance().subscribe(categories, this);
                MessageProxy.getInstance().syncCategoriesByTimestamp();
                BusProvider.getInstance().register(this);
                adapter.refresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d(TAG, "===onPause===");
            // Pairs with onResume, so no pushed quotes or bus events reach the fragment while it
            // is paused.
            MessageProxy.getInstance().unsubscribe();
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            Log.d(TAG, "===onDestroyView===");
            super.onDestroyView();
            // Clears the toolbar binding through the generated injector's reset.
            ButterKnife.reset(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "===onStart===");
        super.onStart();
        try {
            // The callback may fire after the fragment has left its activity, hence the null
            // check. When it runs, the chart config is reapplied for this category and the chart
            // is told that permissions changed.
            UserPermissionHelper.loadPermissionOfUser(getActivity(), new Action0() {
                @Override
                public void call() {
                    if (getActivity() != null) {
                        ChartFragmentConfigHelper.setUpOnStart(getActivity(), category.id);
                        chartFragment.notifyUserPermissionChanged();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasVolume() {
        // An offSet above 1 enables the volume pane: offSet 2 gives true, while 1 or 0 gives
        // false.
        return category.offSet > 1;
    }

    private void createChartFragment(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(lineType)) {
            lineType = LineType.avg.value;
        }
        //初始化chart
        chartFragment = (ChartFragment) getChildFragmentManager().findFragmentByTag(CHART_VIEW_TAG);
        // A child fragment with this tag survives recreation such as rotation and is reused. Only
        // when none exists is a new chart built, seeded with the current quote as its snapshot, so
        // quote must be non-null at that point.
        if (chartFragment == null) {
            chartFragment = new ChartFragment.ChartFragmentBuilder()
                    .withCategoryId(category.id)
                    .withBondCategory(category.bondCategory)
                    .withShowTab(true)
                    .withHasVolume(hasVolume())
                    .withDecimalDigits(category.decimalDigits)
                    .withSnapshoot(createQuotePrice(quote))
                    .withUnit(category.unit)
                    .build();
        }
        // replace attaches the chart under the tag. commitAllowingStateLoss avoids the exception
        // that commit throws once state is saved, and executePendingTransactions applies the
        // change immediately rather than later.
        getChildFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.rl_kline_container, chartFragment, CHART_VIEW_TAG).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        // A fresh listener is set on every call, including on a reused chart.
        chartFragment.setChartListener(new ChartListenerImpl(this));
    }

    @Override
    public boolean handleDispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed; its key-up and all other keys return false and
        // pass on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return false;
    }

    @Override
    public void onNewQuote(Quote quote) {
        try {
            // Pushes may carry other instruments' sids. Only this category's quote updates the
            // detail panel and becomes the chart's latest price.
            if (quote.getSid().equals(category.id)) {
                adapter.dataChanged(quote);
                chartFragment.onNewQuotePrice(createQuotePrice(quote));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private QuoteData createQuotePrice(Quote quote) {
        // Maps a Quote to the chart's model: now becomes close, doubles narrow to float, and
        // dateTime is wrapped in a Joda DateTime. For example, a now of 285.37 is stored as a
        // close of 285.37f.
        QuoteData quotePrice = new QuoteData();
        quotePrice.sid = quote.getSid();
        quotePrice.tradeDate = new DateTime(quote.dateTime);
        quotePrice.open = (float) quote.open;
        quotePrice.close = (float) quote.now;
        quotePrice.high = (float) quote.high;
        quotePrice.low = (float) quote.low;
        quotePrice.avg = (float) quote.average;

        quotePrice.volume = (float) quote.tradeVolume;
        quotePrice.totalVolume = (float) quote.totalTradeVolume;
        return quotePrice;
    }

    @Override
    public void onQiankun(Qiankun qiankun) {
        try {
            // Uses the same sid filter as onNewQuote. Pushes whose line type can't be resolved
            // yield null and are dropped.
            if (qiankun.sid.equals(category.id)) {
                final PushedQkData pushedQkData = createPushedQkData(qiankun);
                if (pushedQkData != null) {
                    chartFragment.onNewQkData(pushedQkData);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private PushedQkData createPushedQkData(Qiankun qiankun) {
        // Returns null when QuoteUtil can't map the push to a line type. Otherwise, beginDateTime
        // fills tradeDateNext and updateTime fills tradeDatePre.
        final com.google.common.base.Optional<String> chartType = QuoteUtil.getLineTypeFrom(qiankun);
        if (!chartType.isPresent()) {
            return null;
        }
        PushedQkData pushedQkData = new PushedQkData();
        pushedQkData.sid = qiankun.sid;
        pushedQkData.lineType = chartType.get();
        pushedQkData.tradeDateNext = new DateTime(qiankun.beginDateTime);
        pushedQkData.tradeDatePre = new DateTime(qiankun.updateTime);
        pushedQkData.type = qiankun.field;
        return pushedQkData;
    }

    //点击切换为竖屏
    @OnClick(R.id.btn_change_to_portrait) @Optional
    public void changeToPortrait() {
        // The generated injector binds this to the optional portrait button with a debounced
        // click.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void changeToLandscape() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private Map<String, String> getChangeLayoutEventExtra() {
        // Builds a single-entry map, sized for one, keyed "quote" with the category's name.
        Map<String, String> extra = new HashMap<>(1);
        extra.put("quote", category.name);
        return extra;
    }

    @Override
    public boolean handleBack() {
        //横屏则强制变回竖屏
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Finishes the host and overrides its transition. Returning true marks the back event as
        // handled.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.pop_left_to_right_enter, R.anim.pop_left_to_right_exit);
        return true;
    }

    public void onChangeLineType(String lineType) {
        Log.d(TAG, "changeLineType: " + lineType);
        // Keeps the selection in lineType, which createChartFragment reads the next time it runs.
        this.lineType = lineType;
        countChangeLineType();
    }

    private void countChangeLineType() {
    }

    /**
     * 点击经济日历
     */
    public void onEconomicCalendarClick(FinanceCalendar calendar) {
        // Entries whose category equals the EVENT type value are ignored. Others open the detail
        // activity with the calendar passed as the financeCalendar extra.
        if (!calendar.category.equals(FinanceCalendar.Type.EVENT.value)) {
            Intent intent = new Intent(getActivity(), CalendarDetailActivity.class);
            intent.putExtra("financeCalendar", calendar);
            startActivity(intent);
            countCalendarClick(calendar);
        }
    }

    private void countCalendarClick(FinanceCalendar calendar) {
    }
}
