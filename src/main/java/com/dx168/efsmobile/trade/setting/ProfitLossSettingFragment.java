/*
 * Shows one holding position with its live price and profit, lets the user pick a quantity and
 * stop-profit and stop-loss targets, and lists the stop orders that already exist for the
 * position. The fragment acts as the view of ProfitLossSettingPresenter. onViewCreated creates the
 * presenter, gives it either the parceled HoldingOrder or its id, and forwards lifecycle calls to
 * it; the presenter sends data back through the render and show methods and reads the inputs
 * through the get methods. Submitting runs check and opens SetStopProfitLossDialog. Dialog results
 * and bus events about the connection or order status make the presenter refresh.
 */
package com.dx168.efsmobile.trade.setting;

import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.dialog.BaseTradeDialog;
import com.dx168.efsmobile.trade.dialog.CancelDialog;
import com.dx168.efsmobile.trade.dialog.SetStopProfitLossDialog;
import com.dx168.efsmobile.trade.setting.presenter.ProfitLossSettingPresenter;
import com.dx168.efsmobile.trade.setting.view.ProfitLossSettingView;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.efsmobile.trade.widget.TradeProgressWidget;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.NestedLinearLayoutManager;
import com.dx168.efsmobile.widgets.NestedRecyclerScrollView;
import com.dx168.efsmobile.widgets.NestedRecyclerView;
import com.dx168.efsmobile.widgets.PopTipView;
import com.dx168.trade.model.HoldingOrder;
import com.dx168.trade.model.StopProfitLossOrder;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.util.List;

public class ProfitLossSettingFragment extends BaseFragment implements BaseTradeDialog.TradeDialogListener, ProfitLossRecycleAdapter.OnStopProfitLossOrderListener, ProfitLossSettingView {

    /**
     * These are argument keys. build(String) stores only the id and build(HoldingOrder) only the
     * parceled order; onViewCreated tries the order first and falls back to the id.
     */
    public static final String KEY_HOLDING_ORDER_ID = "holding_order_id";
    private static final String KEY_NUMBER_SELECTED_INDEX = "number_selected_index";
    public static final String KEY_HOLDING_ORDER_DATA = "holding_order_data";

    /**
     * The shortcut constants are also divisors of maxNumber in setSelectedIndex, so 3 means one
     * third and 1 means the full amount. The starting index 0 selects no shortcut.
     */
    private static final int ONE_THRID_INDEX = 3;
    private static final int ONE_SECOND_INDEX = 2;
    private static final int ALL_INDEX = 1;

    @InjectView(R.id.progress_widget)
    TradeProgressWidget progressWidget;
    private PopTipView popTipView;
    private AnimationDrawable animationDrawable;
    private ProfitLossRecycleAdapter adapter;
    private CancelDialog cancelDialog;
    private SetStopProfitLossDialog dialog;
    private HoldingOrder holdingOrder;
    /**
     * Records which quantity shortcut is highlighted. It is saved across recreation under
     * KEY_NUMBER_SELECTED_INDEX.
     */
    private int numberSelectedIndex = 0;
    private ProfitLossSettingPresenter presenter;
    /**
     * Makes the first renderMaxNumber call fill the quantity with the full maximum; later calls
     * only lower a value that is too large.
     */
    private boolean isFirstRenderMaxNumber = true;
    /**
     * Holds the largest quantity the presenter allows. renderMaxNumber keeps it at 0 or above, and
     * setSelectedIndex divides it by the shortcut index.
     */
    private int maxNumber;

    @InjectView(R.id.tv_buy_or_sell_hint)
    TextView buyOrSellHintView;

    @InjectView(R.id.what_is_delegate)
    TextView tvHowToUse;

    @InjectView(R.id.tv_quote_name)
    TextView quoteNameView;

    @InjectView(R.id.tv_profit)
    TextView profitView;

    @InjectView(R.id.tv_number)
    TextView numberView;

    @InjectView(R.id.tv_now_price)
    TextView nowPriceView;

    @InjectView(R.id.tv_avg_price)
    TextView avgPriceView;

    @InjectView(R.id.tv_cost_price)
    TextView costPriceView;

    @InjectView(R.id.setting_number)
    NumberSettingView numberSettingView;

    @InjectView(R.id.tv_one_third)
    TextView oneThridView;

    @InjectView(R.id.tv_one_second)
    TextView oneSecondView;

    @InjectView(R.id.tv_all)
    TextView allView;

    @InjectView(R.id.tv_profit_loss_number)
    TextView profitLossNumberView;

    @InjectView(R.id.cb_profit)
    CheckBox profitCheckBoxView;

    @InjectView(R.id.setting_profit)
    NumberSettingView profitSettingView;

    @InjectView(R.id.tv_profit_hint)
    TextView profitHintView;

    @InjectView(R.id.tv_profit_range)
    TextView profitRangeView;

    @InjectView(R.id.tv_profit_range_number)
    TextView profitRangeNumView;

    @InjectView(R.id.cb_loss)
    CheckBox lossCheckBoxView;

    @InjectView(R.id.setting_loss)
    NumberSettingView lossSettingView;

    @InjectView(R.id.tv_loss_hint)
    TextView lossHintView;

    @InjectView(R.id.tv_loss_range)
    TextView lossRangeView;

    @InjectView(R.id.tv_loss_range_number)
    TextView lossRangeNumView;

    @InjectView(R.id.tv_profit_loss_btn)
    TextView profitLossBtnView;

    @InjectView(R.id.recycler_view)
    NestedRecyclerView recyclerView;

    @InjectView(R.id.scroll_view)
    NestedRecyclerScrollView scrollView;

    @InjectView(R.id.rl_today_entrust_empty)
    RelativeLayout emptyView;

    public static ProfitLossSettingFragment build(HoldingOrder order) {
        ProfitLossSettingFragment fragment = new ProfitLossSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_HOLDING_ORDER_DATA, order);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ProfitLossSettingFragment build(String id) {
        ProfitLossSettingFragment fragment = new ProfitLossSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HOLDING_ORDER_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profit_loss_setting, container, false);
        ButterKnife.inject(this, view);

        popTipView = new PopTipView(getActivity(), PopTipView.PagePosition.PROFIT_LOSS);

        // These callbacks use presenter, which is assigned only in onViewCreated, so they rely on
        // no value change reaching them before that point.
        numberSettingView.addOnValueChangedListener((new NumberSettingView.OnValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                presenter.numberSettingValueChanged();
            }
        }));

        lossSettingView.addOnValueChangedListener(new NumberSettingView.OnValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                presenter.lossSettingValueChanged();
            }
        });

        profitSettingView.addOnValueChangedListener(new NumberSettingView.OnValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                presenter.profitSettingValueChanged();
            }
        });

        tvHowToUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHowToUse.getPaint().setAntiAlias(true);

        // inject attached the check listeners above, so if either box starts unchecked, these
        // calls run onCheckedChanged and enable the matching inputs. Either way, both stop targets
        // start switched on.
        profitCheckBoxView.setChecked(true);
        lossCheckBoxView.setChecked(true);
        return view;
    }

    private void initProgressWidget() {
        // Starts the spinner from the image's background, which must be an AnimationDrawable, and
        // makes the refresh label ask the presenter to reload. The presenter already exists when
        // onViewCreated calls this method.
        animationDrawable = (AnimationDrawable) ((ImageView) progressWidget.findViewById(R.id.iv_progress)).getBackground();
        animationDrawable.start();
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                presenter.loadData();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bus is registered here and unregistered in onDestroyView, so bus events arrive only
        // while the view exists.
        BusProvider.getInstance().register(this);

        presenter = new ProfitLossSettingPresenter();
        // When a parceled order is present, the presenter starts from that order; otherwise it
        // gets only the id.
        holdingOrder = getArguments().getParcelable(KEY_HOLDING_ORDER_DATA);
        if (holdingOrder == null) {
            presenter.init(this, getArguments().getString(KEY_HOLDING_ORDER_ID));
        } else {
            presenter.init(this, holdingOrder);
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_NUMBER_SELECTED_INDEX)) {
                numberSelectedIndex = savedInstanceState.getInt(KEY_NUMBER_SELECTED_INDEX, ONE_SECOND_INDEX);
            }
        }

        initProgressWidget();

        dialog = new SetStopProfitLossDialog(getActivity());
        dialog.setTradeDialogListener(this);

        cancelDialog = new CancelDialog(getActivity());
        cancelDialog.setTradeDialogListener(this);

        adapter = new ProfitLossRecycleAdapter(getActivity());
        adapter.setOnStopProfitLossOrderListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(new NestedLinearLayoutManager(getActivity(), recyclerView));
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is set and before presenter.onCreated, while maxNumber is still
        // 0. With a restored shortcut and a parceled order, the quantity therefore becomes 0 until
        // the first renderMaxNumber replaces it with the maximum.
        setSelectedIndex(numberSelectedIndex);

        presenter.onCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
        BusProvider.getInstance().unregister(this);
        popTipView.dismiss();
    }

    private void initEmptyViewVisible() {
        if (adapter == null || adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a pushed quote to the stored position and ignores quotes for any other ware. The new
     * price is passed to calculateProfitLoss, then the texts are redrawn. The price colour
     * compares the new price with the previous close; for example, 101.2 against 100.0 gives +1.2,
     * which is red.
     */
    private void updateHoldingOrderData(Quote quote) {
        if (holdingOrder == null) {
            return;
        }
        if (quote.id.equals(holdingOrder.wareId)) {
            holdingOrder.newPrice = quote.now;
            holdingOrder.calculateProfitLoss();
            nowPriceView.setText(QuoteUtil.format(holdingOrder.newPrice, quote.decimalDigits));
            profitView.setText(QuoteUtil.format(holdingOrder.consultFlat, 2));
            profitView.setTextColor(getColor(holdingOrder.consultFlat));
            nowPriceView.setTextColor(getColor(holdingOrder.newPrice - quote.preClose));
        }
    }

    /**
     * Maps a sign to a quote colour: positive is red, negative is green and zero is black. For
     * example, a consultFlat of -12.5 is drawn green.
     */
    private int getColor(double flag) {
        if (flag > 0) {
            return getResources().getColor(R.color.quote_price_red);
        } else if (flag < 0) {
            return getResources().getColor(R.color.quote_price_green);
        } else {
            return getResources().getColor(R.color.quote_price_black);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // Shows the tip popup 200 ms after resuming, anchored to the bottom of the fragment's root
        // view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popTipView.showAtBottom(getView());
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Handles all five clickable views, told apart by id. The three shortcuts only change the
     * quantity, the button submits, and the course container opens the help page.
     */
    @OnClick({R.id.tv_one_third, R.id.tv_one_second, R.id.tv_all,
            R.id.tv_profit_loss_btn, R.id.ll_course_container})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.ll_course_container:
                gotoStopProfitLossCourse();
                break;
            case R.id.tv_one_third:
                setSelectedIndex(ONE_THRID_INDEX);
                break;
            case R.id.tv_one_second:
                setSelectedIndex(ONE_SECOND_INDEX);
                break;
            case R.id.tv_all:
                setSelectedIndex(ALL_INDEX);
                break;
            case R.id.tv_profit_loss_btn:
                showSetStopProfitLossDialog();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void gotoStopProfitLossCourse() {
        // Opens the stop-profit/loss course in WebViewActivity, using the page that PageDomain
        // returns for that page type.
        getActivity().startActivity(WebViewActivity.buildIntent(getActivity(), PageDomain.get(PageDomainType.TRADE_COURSOR_STOP_PROFIT_LOSS_PAGE), "如何使用止盈止损？", true));
    }

    /**
     * Opens the confirm dialog only when check passes, so the quantity here is neither empty nor
     * "0". A target whose box is off is sent as 0. For example, quantity 5, profit on at 12.0 and
     * loss off sends 5, 12.0 and 0.
     */
    private void showSetStopProfitLossDialog() {
        if (check()) {
            dialog.setData(holdingOrder.wareId, holdingOrder.swareName,
                    Integer.valueOf(numberSettingView.getValue()),
                    profitSettingView.isEnabled() ? Double.valueOf(profitSettingView.getValue()) : 0,
                    lossSettingView.isEnabled() ? Double.valueOf(lossSettingView.getValue()) : 0);
            dialog.show();
        }
    }

    /**
     * Highlights only the chosen shortcut. Once a position is known, it sets the quantity to
     * maxNumber divided by the index, rounded down, but at least 1 when maxNumber is positive. For
     * example, 10 with one third gives 3, 2 with one third gives 0 and is raised to 1, and 0 stays
     * 0. Index 0 leaves the quantity unchanged.
     */
    private void setSelectedIndex(int selectedIndex) {
        oneThridView.setSelected(selectedIndex == ONE_THRID_INDEX);
        oneSecondView.setSelected(selectedIndex == ONE_SECOND_INDEX);
        allView.setSelected(selectedIndex == ALL_INDEX);
        numberSelectedIndex = selectedIndex;
        if (holdingOrder != null && selectedIndex > 0) {
            int number = maxNumber / selectedIndex;
            if (number == 0 && maxNumber > 0) {
                number = 1;
            }
            numberSettingView.setValue(String.valueOf(number));
        }
    }

    /**
     * Submitting requires a loaded position, a quantity that is neither empty nor "0", at least
     * one target switched on, and a non-zero value in each target that is on. The && chain stops
     * early, so a target that is off is never parsed. For example, profit on at 0 fails, while
     * profit off with loss on at 3.5 passes.
     */
    private boolean check() {
        return holdingOrder != null
                && (!TextUtils.isEmpty(numberSettingView.getValue()) && !"0".equals(numberSettingView.getValue()))
                && (profitSettingView.isEnabled() || lossSettingView.isEnabled())
                && !(profitSettingView.isEnabled() && Double.valueOf(profitSettingView.getValue()) == 0)
                && !(lossSettingView.isEnabled() && Double.valueOf(lossSettingView.getValue()) == 0);
    }

    /**
     * Turns the input, hint and range caption of the changed target on or off. check and
     * showSetStopProfitLossDialog read the inputs' isEnabled to decide whether a target counts.
     */
    @OnCheckedChanged({R.id.cb_profit, R.id.cb_loss})
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        switch (view.getId()) {
            case R.id.cb_profit:
                profitSettingView.setEnabled(checked);
                profitHintView.setEnabled(checked);
                profitRangeView.setEnabled(checked);
                break;

            case R.id.cb_loss:
                lossSettingView.setEnabled(checked);
                lossHintView.setEnabled(checked);
                lossRangeView.setEnabled(checked);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_NUMBER_SELECTED_INDEX, numberSelectedIndex);
    }

    @Override
    public void onTradeOk(boolean isSuccess) {
        presenter.refresh();
    }

    @Override
    public void onCancel(StopProfitLossOrder order) {
        cancelDialog.setData(order);
        cancelDialog.show();
    }

    @Subscribe
    public void onTradeServeStatusChangedEvent(Event.TradeServeStatusChanged event) {
        if (progressWidget != null) {
            progressWidget.notifyUpdateProgressText();
        }
        if (getUserVisibleHint()) {
            if (progressWidget == null) {
                return;
            }
            if (event.isConnected) {
                presenter.refresh();
            } else {
                progressWidget.showProgress();
            }
        }
    }

    @Subscribe
    public void onOrderStateChanged(Event.TradeOrderStatusChanged orderStatusChanged) {
        if (getUserVisibleHint()) {
            presenter.refresh();
        }
    }

    @Override
    public void renderStopProfitLossOrders(List<StopProfitLossOrder> orders) {
        if (adapter != null) {
            adapter.setData(orders);
            initEmptyViewVisible();
        }
    }

    @Override
    public void renderHoldingOrder(HoldingOrder order) {
        this.holdingOrder = order;
        Category category = CategoryHelper.getCategoryById(getActivity(), order.getQuoteId());
        if (order != null && category != null) {
            lossSettingView.setScale(category.decimalDigits);
            profitSettingView.setScale(category.decimalDigits);

            if (order.getBuyOrSalType() == BuyOrSalType.BUY) {
                buyOrSellHintView.setText("买");
                avgPriceView.setText(QuoteUtil.format(order.bavgPrice, category.decimalDigits));
                buyOrSellHintView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_order_buy));
                numberView.setText(String.valueOf(order.goodsNum));
            } else {
                buyOrSellHintView.setText("卖");
                avgPriceView.setText(QuoteUtil.format(order.savgPrice, category.decimalDigits));
                buyOrSellHintView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_order_sell));
                numberView.setText(String.valueOf(order.rhNumber));
            }
            quoteNameView.setText(order.swareName);
            profitView.setText(QuoteUtil.format(order.consultFlat, 2));
            costPriceView.setText(QuoteUtil.format(order.consultCost, category.decimalDigits));
            nowPriceView.setText(QuoteUtil.format(order.newPrice, category.decimalDigits));
            profitView.setTextColor(getColor(order.consultFlat));
        }

    }

    @Override
    public void renderQuote(Quote quote) {
        // Drops quotes that arrive while there is no view, since updateHoldingOrderData writes to
        // the views.
        if (getView() != null) {
            updateHoldingOrderData(quote);
        }
    }

    @Override
    public void renderProfitPrecent(String profitPrecent) {
        profitHintView.setText("盈利"+profitPrecent+"%");
    }

    @Override
    public void renderLossPrecent(String lossPrecent) {
        lossHintView.setText("亏损"+lossPrecent+"%");
    }

    @Override
    public void renderProfitRange(double min, double max) {
        profitRangeNumView.setText(min+"~"+max);
        profitSettingView.setRangeLimit(min, max);
    }

    @Override
    public void renderLossRange(double min, double max) {
        lossRangeNumView.setText(min + "~" + max);
        lossSettingView.setRangeLimit(min, max);
    }

    @Override
    public void renderDefault(double profitDefault, double lossDefault) {
        if (!profitSettingView.isChanged) {
            profitSettingView.setValue(String.valueOf(profitDefault));
        }
        if (!lossSettingView.isChanged) {
            lossSettingView.setValue(String.valueOf(lossDefault));
        }
    }

    @Override
    public void renderMaxNumber(int maxNumber) {
        if (maxNumber <= 0) {
            maxNumber = 0;
            numberSettingView.setRangeLimit(0, maxNumber);
        } else {
            numberSettingView.setRangeLimit(1, maxNumber);
        }
        this.maxNumber = maxNumber;

        int number = maxNumber;
        try {
            number = Integer.valueOf(numberSettingView.getValue());
        } catch (NumberFormatException e) {
            // not a number: treat the current value as maxNumber
        }

        if (isFirstRenderMaxNumber) {
            isFirstRenderMaxNumber = false;
            numberSettingView.setValue(String.valueOf(maxNumber));
        } else if (number > maxNumber) {
            numberSettingView.setValue(String.valueOf(maxNumber));
        }
    }

    @Override
    public int getNumberValue() {
        return Integer.valueOf(numberSettingView.getValue());
    }

    @Override
    public double getProfitValue() {
        return Double.valueOf(profitSettingView.getValue());
    }

    @Override
    public double getLossValue() {
        return Double.valueOf(lossSettingView.getValue());
    }

    @Override
    public void showLoadding() {
        progressWidget.showProgress();
    }

    @Override
    public void showContent() {
        progressWidget.showContent();
    }

    @Override
    public void showError() {
        if (!progressWidget.isContentDisplayed()) {
            progressWidget.showError();
        }
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
