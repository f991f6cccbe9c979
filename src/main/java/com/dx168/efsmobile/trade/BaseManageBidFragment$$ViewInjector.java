/*
 * Binds BaseManageBidFragment to its inflated layout. inject looks up each view by resource id
 * through the ButterKnife Finder, casts it to the type of the matching fragment field and stores
 * it there, and attaches debounced click listeners that call fragment methods. The Finder hides
 * what kind of object source is, so the same lookups work on any holder of the inflated views.
 * reset undoes only the field half: it nulls every field that inject set and leaves the listeners
 * on the views. Callers run inject after inflation and before any field is read, and reset when
 * those views are discarded.
 */
package com.dx168.efsmobile.trade;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.order.widget.SwitchView;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.efsmobile.trade.widget.QuotePriceView;
import com.dx168.efsmobile.trade.widget.TradeProgressWidget;

/**
 * Holds only static methods; all state lives in the target's fields, so nothing links one inject
 * call to the next or to reset.
 */
public class BaseManageBidFragment$$ViewInjector {
    /**
     * Every lookup goes through findRequiredView, which throws with the quoted description in its
     * message when the id is absent. One missing view therefore aborts the bind, and fields later
     * in the list stay unset. A view of the wrong class fails at its cast with ClassCastException.
     * target is final because every anonymous listener below captures it and calls back into it.
     */
    public static void inject(ButterKnife.Finder finder, final BaseManageBidFragment target, Object source) {
        target.progressWidget = (TradeProgressWidget) finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
        // The ViewStub itself is stored, not any layout it inflates later.
        target.stubView = (ViewStub) finder.findRequiredView(source, R.id.stub_cover, "field 'stubView'");
        target.todayEntrustContainer = (RecyclerView) finder.findRequiredView(source, R.id.rl_today_entrust_container, "field 'todayEntrustContainer'");
        target.priceSetting = (NumberSettingView) finder.findRequiredView(source, R.id.price_setting, "field 'priceSetting'");
        target.volumeSetting = (NumberSettingView) finder.findRequiredView(source, R.id.volume_setting, "field 'volumeSetting'");
        target.quotePriceView = (QuotePriceView) finder.findRequiredView(source, R.id.rl_quote_container, "field 'quotePriceView'");
        target.priceTypeView = (SwitchView) finder.findRequiredView(source, R.id.sv_price_type, "field 'priceTypeView'");
        target.chartContainer = (FrameLayout) finder.findRequiredView(source, R.id.fl_chart_container, "field 'chartContainer'");
        target.priceViewMin = (TextView) finder.findRequiredView(source, R.id.price_range_value_min, "field 'priceViewMin'");
        target.priceViewMax = (TextView) finder.findRequiredView(source, R.id.price_range_value_max, "field 'priceViewMax'");
        target.volumeViewMax = (TextView) finder.findRequiredView(source, R.id.max_volume_value, "field 'volumeViewMax'");
        // The field is typed as TextView, so a Button or any other TextView subclass under btn_buy
        // passes the cast.
        target.operationButton = (TextView) finder.findRequiredView(source, R.id.btn_buy, "field 'operationButton'");
        // No cast here: entrustEmptyView accepts any View class, as do firstSeparator and
        // secondSeparator further down.
        target.entrustEmptyView = finder.findRequiredView(source, R.id.rl_today_entrust_empty, "field 'entrustEmptyView'");
        target.maxVolumeLabelView = (TextView) finder.findRequiredView(source, R.id.max_number_label, "field 'maxVolumeLabelView'");
        target.priceTypeText = (TextView) finder.findRequiredView(source, R.id.tv_price_type, "field 'priceTypeText'");
        target.priceTypeContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_price_type, "field 'priceTypeContainer'");
        target.priceRangeLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rl_priceRangeContainer, "field 'priceRangeLayout'");
        target.priceMarketLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rl_priceMarketContainer, "field 'priceMarketLayout'");
        // When a view has both a field and a handler, it is fetched once, stored in the field and
        // then given its listener. The description names both bindings, so a missing-id error
        // points at each of them.
        View view = finder.findRequiredView(source, R.id.cb_sell_buy_spread, "field 'maxSpreadCheckBox' and method 'enableMaxSpread'");
        target.maxSpreadCheckBox = (CheckBox) view;
        // DebouncingOnClickListener drops a click that arrives before its re-enable has been
        // posted back to the main thread. That gate is shared by all such listeners, so two quick
        // taps, even on two different views here, reach the fragment only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                // The clicked view p0 is not passed on; enableMaxSpread can reach the checkbox
                // only through maxSpreadCheckBox.
                target.enableMaxSpread();
            }
        });
        target.marketMaxSpread = (EditText) finder.findRequiredView(source, R.id.et_sell_buy_spread, "field 'marketMaxSpread'");
        target.sellBuyPrice = (TextView) finder.findRequiredView(source, R.id.tv_sell_buy_price, "field 'sellBuyPrice'");
        target.buyPriceHint = (TextView) finder.findRequiredView(source, R.id.tv_sell_buy_price_rule, "field 'buyPriceHint'");
        target.limitPriceSetter = (RelativeLayout) finder.findRequiredView(source, R.id.rl_sell_buy_limit_price, "field 'limitPriceSetter'");
        target.marketPriceContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_sell_buy_market_price, "field 'marketPriceContainer'");
        target.onlyLossProfit = (RelativeLayout) finder.findRequiredView(source, R.id.rl_only_loss_profit, "field 'onlyLossProfit'");
        // maxSellBuyPrice is bound to the lower-limit id and minSellBuyPrice to the upper-limit
        // id. Code that writes to either field changes the view with that id.
        target.maxSellBuyPrice = (TextView) finder.findRequiredView(source, R.id.tv_price_lower_limit, "field 'maxSellBuyPrice'");
        target.minSellBuyPrice = (TextView) finder.findRequiredView(source, R.id.tv_price_up_limit, "field 'minSellBuyPrice'");
        target.stopProfitPrice = (NumberSettingView) finder.findRequiredView(source, R.id.nsv_stop_profit, "field 'stopProfitPrice'");
        target.stopLossPrice = (NumberSettingView) finder.findRequiredView(source, R.id.nsv_stop_loss, "field 'stopLossPrice'");
        // The stop-loss and stop-profit checkboxes follow the same field-plus-handler pattern.
        // Their handlers take no argument, so the checked state is available only through
        // stopLossCheck and stopProfitCheck.
        View view2 = finder.findRequiredView(source, R.id.cb_stop_loss, "field 'stopLossCheck' and method 'enableStopLoss'");
        target.stopLossCheck = (CheckBox) view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.enableStopLoss();
            }
        });
        View view3 = finder.findRequiredView(source, R.id.cb_stop_profit, "field 'stopProfitCheck' and method 'enableStopProfit'");
        target.stopProfitCheck = (CheckBox) view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.enableStopProfit();
            }
        });
        target.stopLossHint = (TextView) finder.findRequiredView(source, R.id.tv_stop_loss_bound, "field 'stopLossHint'");
        target.stopProfitHint = (TextView) finder.findRequiredView(source, R.id.tv_stop_profit_bound, "field 'stopProfitHint'");
        target.mostSpreadContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_most_spread_container, "field 'mostSpreadContainer'");
        // The field and the click target are one TextView, so the fragment can change the label of
        // the same view that triggers selectWeightType.
        View view4 = finder.findRequiredView(source, R.id.tv_sell_buy_weight_type, "field 'weightType' and method 'selectWeightType'");
        target.weightType = (TextView) view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.selectWeightType();
            }
        });
        target.maxTotalWeight = (TextView) finder.findRequiredView(source, R.id.max_total_weight, "field 'maxTotalWeight'");
        target.maxSellBuyWeightHint = (TextView) finder.findRequiredView(source, R.id.tv_max_weight_text, "field 'maxSellBuyWeightHint'");
        // All three buttons below call onPercentClicked and pass along the clicked view p0. That
        // view is the only thing the handler gets that tells tvOneThird, tvOneSecond and tvAll
        // apart, so the buttons must stay distinct views.
        View view5 = finder.findRequiredView(source, R.id.tv_one_third, "field 'tvOneThird' and method 'onPercentClicked'");
        target.tvOneThird = (Button) view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onPercentClicked(p0);
            }
        });
        View view6 = finder.findRequiredView(source, R.id.tv_one_second, "field 'tvOneSecond' and method 'onPercentClicked'");
        target.tvOneSecond = (Button) view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onPercentClicked(p0);
            }
        });
        View view7 = finder.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onPercentClicked'");
        target.tvAll = (Button) view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onPercentClicked(p0);
            }
        });
        target.stopLossAnim = (TextView) finder.findRequiredView(source, R.id.anim_stop_loss, "field 'stopLossAnim'");
        target.stopProfitAnim = (TextView) finder.findRequiredView(source, R.id.anim_stop_profit, "field 'stopProfitAnim'");
        target.tvSellBuyPriceSet = (TextView) finder.findRequiredView(source, R.id.tv_sell_buy_price_set, "field 'tvSellBuyPriceSet'");
        target.tvSellBuyWeight = (TextView) finder.findRequiredView(source, R.id.tv_sell_buy_weight, "field 'tvSellBuyWeight'");
        target.tvSellBuyPriceText = (TextView) finder.findRequiredView(source, R.id.tv_sell_buy_price_text, "field 'tvSellBuyPriceText'");
        // The help icon is both kept in ivSellBuyHelp and wired to onBuyDialogShow, so the
        // fragment can change the icon while clicks still open the dialog.
        View view8 = finder.findRequiredView(source, R.id.iv_sell_buy_help, "field 'ivSellBuyHelp' and method 'onBuyDialogShow'");
        target.ivSellBuyHelp = (ImageView) view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onBuyDialogShow();
            }
        });
        target.entrustOrderContainer = (RelativeLayout) finder.findRequiredView(source, R.id.entrust_order_container, "field 'entrustOrderContainer'");
        target.maxWeightPerTrade = (TextView) finder.findRequiredView(source, R.id.max_weight_per_trade, "field 'maxWeightPerTrade'");
        target.minWeightPerTrade = (TextView) finder.findRequiredView(source, R.id.min_weight_per_trade, "field 'minWeightPerTrade'");
        target.secondSeparator = finder.findRequiredView(source, R.id.v_separator_2, "field 'secondSeparator'");
        target.firstSeparator = finder.findRequiredView(source, R.id.v_separator_1, "field 'firstSeparator'");
        target.serverErrorView = (LinearLayout) finder.findRequiredView(source, R.id.ll_server_error, "field 'serverErrorView'");
        target.loadingPb = (ProgressBar) finder.findRequiredView(source, R.id.pb_loading, "field 'loadingPb'");
        // From here on, views are bound to a handler only. No field keeps them, so the fragment
        // cannot reach them by field and reset has nothing to clear for them.
        finder.findRequiredView(source, R.id.ll_howToUseFive, "method 'onHowToUseFiveClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onHowToUseFiveClick();
            }
        });
        // Clicks land on the mask layer view rather than on chartContainer, so onChartClicked
        // fires from whatever view carries the chart_view_mask_layer id.
        finder.findRequiredView(source, R.id.chart_view_mask_layer, "method 'onChartClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onChartClicked();
            }
        });
        // iv_icon, tv_updrop_percent, tv_updrop and tv_now each get their own listener calling
        // onClickedQuote with no argument. A tap on any of the four has the same effect, and the
        // shared debounce gate lets only the first of several quick taps through.
        finder.findRequiredView(source, R.id.iv_icon, "method 'onClickedQuote'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickedQuote();
            }
        });
        finder.findRequiredView(source, R.id.tv_updrop_percent, "method 'onClickedQuote'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickedQuote();
            }
        });
        finder.findRequiredView(source, R.id.tv_updrop, "method 'onClickedQuote'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickedQuote();
            }
        });
        finder.findRequiredView(source, R.id.tv_now, "method 'onClickedQuote'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickedQuote();
            }
        });
        // The help icons for the price range and the maximum spread each open their own hint
        // through a separate handler, unlike ivSellBuyHelp, which also has a field.
        finder.findRequiredView(source, R.id.iv_sell_buy_range_help, "method 'onSellBuyRangeDialogShow'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onSellBuyRangeDialogShow();
            }
        });
        finder.findRequiredView(source, R.id.iv_sell_buy_spread, "method 'onMaxSpreadHintShow'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onMaxSpreadHintShow();
            }
        });
        finder.findRequiredView(source, R.id.tv_sell_buy_only_profit, "method 'onlyLossProfitShow'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onlyLossProfitShow();
            }
        });
        // tv_server_refresh calls onRefreshFund; the surrounding serverErrorView is bound above as
        // a field, so the fragment can show or hide it around the refresh.
        finder.findRequiredView(source, R.id.tv_server_refresh, "method 'onRefreshFund'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onRefreshFund();
            }
        });
        // This is the last binding. Because every lookup is required, a layout without
        // ll_condition_order_container throws here after all the earlier fields are already set.
        finder.findRequiredView(source, R.id.ll_condition_order_container, "method 'onConditionOrderClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onConditionOrderClick();
            }
        });
    }

    /**
     * Nulls each field that inject assigned, in the same order, so the fragment no longer points
     * at the old views. The listeners attached by inject stay on those views and still hold
     * target. A field added to inject needs a matching line here, or it keeps pointing at a
     * discarded view after reset.
     */
    public static void reset(BaseManageBidFragment target) {
        target.progressWidget = null;
        target.stubView = null;
        target.todayEntrustContainer = null;
        target.priceSetting = null;
        target.volumeSetting = null;
        target.quotePriceView = null;
        target.priceTypeView = null;
        target.chartContainer = null;
        target.priceViewMin = null;
        target.priceViewMax = null;
        target.volumeViewMax = null;
        target.operationButton = null;
        target.entrustEmptyView = null;
        target.maxVolumeLabelView = null;
        target.priceTypeText = null;
        target.priceTypeContainer = null;
        target.priceRangeLayout = null;
        target.priceMarketLayout = null;
        // maxSpreadCheckBox and the other fields that also got a listener are nulled like the
        // rest; their listeners are not removed.
        target.maxSpreadCheckBox = null;
        target.marketMaxSpread = null;
        target.sellBuyPrice = null;
        target.buyPriceHint = null;
        target.limitPriceSetter = null;
        target.marketPriceContainer = null;
        target.onlyLossProfit = null;
        target.maxSellBuyPrice = null;
        target.minSellBuyPrice = null;
        target.stopProfitPrice = null;
        target.stopLossPrice = null;
        target.stopLossCheck = null;
        target.stopProfitCheck = null;
        target.stopLossHint = null;
        target.stopProfitHint = null;
        target.mostSpreadContainer = null;
        target.weightType = null;
        target.maxTotalWeight = null;
        target.maxSellBuyWeightHint = null;
        target.tvOneThird = null;
        target.tvOneSecond = null;
        target.tvAll = null;
        target.stopLossAnim = null;
        target.stopProfitAnim = null;
        target.tvSellBuyPriceSet = null;
        target.tvSellBuyWeight = null;
        target.tvSellBuyPriceText = null;
        target.ivSellBuyHelp = null;
        target.entrustOrderContainer = null;
        target.maxWeightPerTrade = null;
        target.minWeightPerTrade = null;
        target.secondSeparator = null;
        target.firstSeparator = null;
        target.serverErrorView = null;
        target.loadingPb = null;
    }
}
