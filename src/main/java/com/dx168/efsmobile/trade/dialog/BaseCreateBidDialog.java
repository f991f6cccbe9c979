/*
 * Builds the confirmation dialog for opening a buy or sell order, either a limit-price order or a
 * market order, inside the frame that BaseTradeDialog provides. A caller first passes the order
 * parameters through setLimitPriceOrderParameter or setMarketOrderData. Both of these feed
 * setData, which fixes the direction, weight, price and category. Calling show then runs
 * initDialog, which fills the views from that state. sendRequest and the success and failure hooks
 * only record analytics events, choosing the event names from the direction and from whether the
 * dialog was created on CreateSpecialOrderActivity.
 */
package com.dx168.efsmobile.trade.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.quotation.Category;
import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.nortevio.tracker.TradeCreateCloseData;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.trade.create.CreateSpecialOrderActivity;
import com.dx168.efsmobile.trade.menu.Operation;
import com.dx168.efsmobile.trade.menu.PriceType;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseCreateBidDialog extends BaseTradeDialog {

    @InjectView(R.id.tv_direction_number_hint) TextView directionNumberHint;
    @InjectView(R.id.tv_volume) TextView volumeView;
    @InjectView(R.id.price_label) TextView tradeTypeText;
    @InjectView(R.id.tv_price) TextView priceView;
    @InjectView(R.id.tv_commission) TextView tvCommission;
    @InjectView(R.id.tv_bidBond) TextView tvBidBond;
    @InjectView(R.id.tv_market_price_hint) TextView marketPriceHint;


    @InjectView(R.id.ll_stop_profit_loss_layout) LinearLayout llStopProfitLossPrice;
    @InjectView(R.id.tv_stop_profit_price) TextView tvStopProfitPrice;
    @InjectView(R.id.tv_stop_loss_price) TextView tvStopLossPrice;
    @InjectView(R.id.trade_dialog_hint) TextView tradeDialogHint;

    /**
     * Stays null until setData runs. sendRequest and the analytics hooks call equals on it, so
     * setData must come before them.
     */
    protected BuyOrSalType tradeType = null;
    private String title;
    protected double weight;
    protected double price;
    protected Category category;
    private PriceType priceType;
    protected Parameter.LimitPriceOrderParameter limitPriceOrderParameter;
    protected Parameter.OpenMarketOrderParameter marketOrderParameter;
    protected boolean isSpecialActivity = false;//是否是CreateSpecialOrderActivity界面
    public BaseCreateBidDialog(Context context, int themeResId) {
        super(context, themeResId);
        markSpecialActivity(context);
    }

    public BaseCreateBidDialog(Context context) {
        super(context, R.style.trade_dialog);
        markSpecialActivity(context);
    }

    /**
     * Casts the context to Activity, so the dialog expects to be created from an activity. The
     * flag is fixed at construction and switches the success and failure events to the liquidation
     * names.
     */
    private void markSpecialActivity(Context context) {
        Activity currentActivity= (Activity) context;
        if (currentActivity instanceof CreateSpecialOrderActivity) {
            isSpecialActivity =true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate because the base inflates this class's layout there;
        // injecting earlier would find no views to bind.
        ButterKnife.inject(this);
    }

    @Override protected int getLayoutResource() {
        return R.layout.dialog_create_bid;
    }

    protected abstract PriceType getPriceType() ;

    /**
     * State 0 maps to the localized success string. Any other state passes the server message
     * through unchanged.
     */
    protected String getMessage(Result result) {
        if (result.state == 0) {
            return getContext().getResources().getString(R.string.delegate_success);
        }
        return result.msg;
    }

    @Override
    protected void initDialog() {
        // Reads the fields set by setData, so show must follow one of the order setters; otherwise
        // category is null here.
        titleView.setText(category.name);
        volumeView.setText(weight + "kg");
        priceView.setText(QuoteUtil.format(price, category.decimalDigits));
        // The limit parameters win when set; otherwise the market parameters are read. A dialog
        // given neither object cannot build its fee text.
        if (limitPriceOrderParameter != null) {
            // The value is rounded to the nearest cent before %.2f formats it. For example, 12.344
            // becomes 12.34 and shows as "12.34".
            double commission = Math.round(limitPriceOrderParameter.commission * 100) / 100.0;
            tvCommission.setText(String.format("%.2f", commission) + "元");
            double bidBond = Math.round(limitPriceOrderParameter.bidBond * 100) / 100.0;
            tvBidBond.setText(String.format("%.2f", bidBond) + "元");
        } else {
            // Market orders use the same cent rounding as the limit branch above.
            double commission = Math.round(marketOrderParameter.commission * 100) / 100.0;
            tvCommission.setText(String.format("%.2f", commission) + "元");
            double bidBond = Math.round(marketOrderParameter.bidBond * 100) / 100.0;
            tvBidBond.setText(String.format("%.2f", bidBond) + "元");
        }
        // The stop row appears only for a limit order with a nonzero stop-loss or take-profit, so
        // a market order always hides it. Both prices are printed through plain string
        // concatenation, without decimal formatting.
        if (limitPriceOrderParameter != null && (limitPriceOrderParameter.slPrice != 0.000 || limitPriceOrderParameter.tpPrice != 0.000)) {
            llStopProfitLossPrice.setVisibility(View.VISIBLE);
            tvStopProfitPrice.setText(limitPriceOrderParameter.tpPrice + "");
            tvStopLossPrice.setText(limitPriceOrderParameter.slPrice + "");
        } else {
            llStopProfitLossPrice.setVisibility(View.GONE);
        }
        // Any type other than BUY gets the sell labels and the sell button background.
        if (tradeType == BuyOrSalType.BUY) {
            directionNumberHint.setText("买入重量");
            tradeTypeText.setText("买入价格");
            tvConfirm.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.trade_buy_btn_bg));
        } else {
            directionNumberHint.setText("卖出重量");
            tradeTypeText.setText("卖出价格");
            tvConfirm.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.trade_sell_btn_bg));
        }
    }

    /**
     * Maps the category's quote-side label to a bracketed unit and falls back to "-" for any other
     * label. For example, name "A", label "克" and nickName "B" give "A(g)B".
     */
    protected String getTitle(Category category) {
        String unit = "-";
        switch (category.bidQuoteSide.toString().trim()) {
            case "千克":
                unit = "(kg)";
                break;
            case "克":
                unit = "(g)";
                break;
            case "150千克":
                unit = "(150kg)";
        }

        return category.name + unit + category.nickName;
    }

    /**
     * Only BUY and SELL are accepted. Any other Operation throws IllegalArgumentException before a
     * field changes, which leaves earlier data in place.
     */
    public void setData(Category category, Operation operation, double weight, double price) {
        switch (operation) {
            case BUY:
                tradeType = BuyOrSalType.BUY;
                title = "确认买入?";
                break;
            case SELL:
                tradeType = BuyOrSalType.SELL;
                title = "确认卖出?";
                break;
            default:
                throw new IllegalArgumentException("参数异常");
        }
        this.weight = weight;
        this.price = price;
        this.category = category;
    }

    /**
     * Stores the parameter object before setData, because setData reads the weight and price from
     * it.
     */
    public void setMarketOrderData(Parameter.OpenMarketOrderParameter marketOrderData,Category category,Operation operation){
        this.marketOrderParameter=marketOrderData;
        setData(category,operation,marketOrderParameter.weight,marketOrderParameter.price);
    }

    public void setLimitPriceOrderParameter(Parameter.LimitPriceOrderParameter orderData, Category category, Operation operation) {
        this.limitPriceOrderParameter = orderData;
        setData(category, operation, limitPriceOrderParameter.weight, limitPriceOrderParameter.price);
    }

    @Override protected void sendRequest() {
        // For the tracking payload, the price is truncated to an int and the weight narrowed to
        // float, so a price of 385.7 is logged as 385.
        TradeCreateCloseData data = new TradeCreateCloseData((int) price, (float) weight, category.id);
        // Reports the attempt once per confirm to both analytics agents and to the tracker. No
        // trade request is sent from this method.
        if (tradeType.equals(BuyOrSalType.BUY)) {
            MobclickAgent.onEvent(getContext(), "EFS_Trade_Buy");
            TCAgent.onEvent(getContext(), "EFS_Trade_Buy");
            Tracker.getInstance(getContext()).addLog(new LogData.Builder(getContext()).eventNew("EFS_JY_YG", "粤贵买入").withDescribe("buy").withData(data.toJson()));
        } else if (tradeType.equals(BuyOrSalType.SELL)) {
            MobclickAgent.onEvent(getContext(), "EFS_Trade_Sell");
            TCAgent.onEvent(getContext(), "EFS_Trade_Sell");
            Tracker.getInstance(getContext()).addLog(new LogData.Builder(getContext()).eventNew("EFS_JY_YG", "粤贵卖出").withDescribe("sell").withData(data.toJson()));
        }
    }

    /**
     * The num and price arguments are not read. Only the activity flag and the direction choose
     * the event name.
     */
    protected void umengEfsTradeSucceed(int num, double price) {
        if(isSpecialActivity) {//清仓统计
            MobclickAgent.onEvent(getContext(), "EFS_Liquidation_Success");
            TCAgent.onEvent(getContext(), "EFS_Liquidation_Success");
        } else {
            if (tradeType.equals(BuyOrSalType.BUY)) {
                MobclickAgent.onEvent(getContext(), "EFS_Trade_Buy_Success");
                TCAgent.onEvent(getContext(), "EFS_Trade_Buy_Success");
            } else if (tradeType.equals(BuyOrSalType.SELL)) {
                MobclickAgent.onEvent(getContext(), "EFS_Trade_Sell_Success");
                TCAgent.onEvent(getContext(), "EFS_Trade_Sell_Success");
            }
        }
    }

    /**
     * Mirrors umengEfsTradeSucceed, using the failure event names.
     */
    protected void umengEfsTradeFailed(int num, double price) {
        if(isSpecialActivity){
            MobclickAgent.onEvent(getContext(), "EFS_Liquidation_Failed");
            TCAgent.onEvent(getContext(), "EFS_Liquidation_Failed");
        }else {
            if (tradeType.equals(BuyOrSalType.BUY)) {
                MobclickAgent.onEvent(getContext(), "EFS_Trade_Buy_Failed");
                TCAgent.onEvent(getContext(), "EFS_Trade_Buy_Failed");
            } else if (tradeType.equals(BuyOrSalType.SELL)) {
                MobclickAgent.onEvent(getContext(), "EFS_Trade_Sell_Failed");
                TCAgent.onEvent(getContext(), "EFS_Trade_Sell_Failed");
            }
        }
    }
}
