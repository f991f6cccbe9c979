/*
 * Shows the user's holding orders in a list grouped under day headers. Each order gets one row
 * with its open and holding prices, floating profit or loss and break-even price, plus two
 * expandable panels: one closes part or all of the position, the other sets stop-profit and
 * stop-loss prices. setData supplies the orders, getHeaderId maps each one to local midnight of
 * its open day, and onDoBindMainViewHolder fills a row and wires its buttons to an
 * OnCloseHoldingListener that places the actual trade requests. Live prices arrive on the bus as
 * TradeCategoryNowPriceEvent, and each attached row holder recomputes its own figures from them.
 * Direction, product ID, fee rate, close limits, category and last price are static fields shared
 * by every instance and row; the constructor or setID must fill them before rows are bound.
 */
package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.quotation.Category;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.trade.widget.AutoScaleTextView;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.efsmobile.widgets.CustomKeyboard;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.gg.HoldingOrderNew;
import com.dx168.trade.model.gg.TradeConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * 1.卖出时是：买入建仓
 * 2.买入时是：卖出建仓
 */
public class HoldingOrderAdapter extends LoadMoreStickyListAdapter {
    private final static String TAG = "HoldingOrderAdapter";

    /**
     * Static so that the static ContractNodeViewHolder class can read it. Constructing another
     * adapter replaces it for every row.
     */
    static Context mContext;
    /**
     * Per the setDir comment, 1 means sell and 2 means buy. The holder's price and hint code tests
     * only mDir == 1 and treats any other value as the second case.
     */
    private static int mDir;
    // 行情当前价格
    private static double mNowPrice;
    /**
     * The holder ignores any price event whose id differs from this value.
     */
    private static String mId;
    /**
     * Used by the holder to compute break-even as open price plus or minus fee on both the open
     * price and the closing price.
     */
    private static double mFeerate;
    private static Category mCategory;
    /**
     * Holds the spreads and price unit for the product. For the second direction, getFixSpread() *
     * getMinPriceUnit() is added to the live price to get the closing price.
     */
    private static TradeConfig.QuoteConfig.CloseLimitBean mCloseLimit;
    public OnCloseHoldingListener mOnCloseHoldingListener;
    /**
     * setData may replace this list with null; getItemCount and getItem then return 0 and null.
     */
    List<HoldingOrderNew> data = new ArrayList<>();

    /**
     * Header IDs that show the ic_header_out icon. It has no initial value here, so it must be
     * assigned before any header is bound; otherwise contains throws NullPointerException.
     */
    public List<Long> headerIds;
    /**
     * Built on first need and then reused for every later prompt from any row.
     */
    AlertDialog profitDialog;
    AlertDialog lossDialog;

    // 止盈止损限制价格，当用户输入和这个数值不符合时要在点击时提示
    static double stopProfitPriceLimit = 0;
    /**
     * Shared by all rows. Each call of the holder's setStopLossProfitHint overwrites both limits,
     * and the submit check in the stop-order click handler reads them.
     */
    static double stopLossPriceLimit = 0;
    /**
     * Unlike the two dialogs above, a new dialog is built for every failed limit check.
     */
    AlertDialog priceLimitDialog;
    /**
     * Reads the product's quote config and category, and registers this adapter on the bus.
     * getQuoteConfig must return non-null, because its fields are read straight away.
     */
    public HoldingOrderAdapter(Context context,
                               int dir,
                               String id) {
        super(context);
        mContext = context;
        mDir = dir;
        mId = id;
        // Fee rate, close limits and category are read here and again by setID; setDir does not
        // refresh them.
        TradeConfig.QuoteConfig quoteConfig = TradeHelper.getQuoteConfig(context, String.valueOf(mId));
        mFeerate = quoteConfig.getFeerate();
        mCloseLimit = quoteConfig.getCloseLimit();
        // The adapter itself declares no @Subscribe method. Price handling is done by each row
        // holder, which registers while attached.
        BusProvider.getInstance().register(this);
        mCategory = TradeUtil.getCategoryByTradeID(mContext, String.valueOf(mId));
    }

    /**
     * 设置方向，卖出填1，买入填2，按品种区分
     * @param dir
     */
    public void setDir(int dir) {
        // The field is static, so every existing holder uses the new direction from its next price
        // event.
        this.mDir = dir;
    }

    /**
     * 设置当前品种id
     * @param id
     */
    public void setID(String id) {
        // Switches the product for every row at once and reloads its quote config and category.
        // Rows already on screen keep their old figures until they are bound again or a price
        // event for the new id arrives.
        this.mId = id;
        TradeConfig.QuoteConfig quoteConfig = TradeHelper.getQuoteConfig(mContext, String.valueOf(mId));
        mFeerate = quoteConfig.getFeerate();
        mCloseLimit = quoteConfig.getCloseLimit();
        mCategory = TradeUtil.getCategoryByTradeID(mContext, String.valueOf(mId));
    }

    /**
     * A null argument is ignored, so an earlier listener stays in place; this method cannot clear
     * it.
     */
    public void setOnCloseHoldingListener(OnCloseHoldingListener onCloseHoldingListener) {
        if (onCloseHoldingListener != null) {
            this.mOnCloseHoldingListener = onCloseHoldingListener;
        }
    }

    public void setData(List<HoldingOrderNew> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    public List<HoldingOrderNew> getData() {
        if (data != null && data.size() > 0) {
            return data;
        }
        return null;
    }


    @Override
    public long getHeaderId(int i) {
        if (data != null && data.size() > i) {
            return getHeadId(i);
        } else if (data != null && data.size() == i && data.size() > 0) {
            return getHeadId(i - 1);
        }
        return 0;
    }

    /**
     * Formats the open time as yyyyMMdd and parses it back, which yields local midnight of that
     * day in milliseconds. Orders opened at 09:00 and at 15:30 on the same day therefore share one
     * header ID. A parse failure leaves the result at 0.
     */
    private long getHeadId(int i) {
        long headId = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // ODate is in seconds. Multiplying by the long literal 1000L keeps the millisecond value
        // in long arithmetic.
        String newDate = formatter.format(new Date(data.get(i).ODate * 1000L));
        try {
            Date parse = formatter.parse(newDate);
            headId = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return headId;
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    protected boolean isDoGroup(int pos1, int pos2) {
        return false;
    }

    @Override
    protected ListViewHolder onDoCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Header rows use the list_item_header_normal layout, and HeaderViewHolder binds its text
        // and icon.
        return new HeaderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_header_normal, parent, false));
    }

    @Override
    protected void onDoBindHeaderViewHolder(ListViewHolder holder, int position) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        //设置显示title日期
        DateTime dt = new DateTime(data.get(position).ODate * 1000L);
        if(dt.year().get() == DateTime.now().year().get() && dt.dayOfYear().get() == DateTime.now().dayOfYear().get()){
            viewHolder.headerView.setText(dt.toString("yyyy年MM月dd日") + "（今日）");
        }
        else{
            viewHolder.headerView.setText(dt.toString("yyyy年MM月dd日"));
        }

        // Recomputes this position's header ID and picks the icon by whether that ID is in
        // headerIds.
        if (headerIds.contains(getHeaderId(position))) {
            viewHolder.iconView.setImageResource(R.drawable.ic_header_out);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.ic_header_in);
        }
    }

    @Override
    protected ListViewHolder onDoCreateMainViewHolder(ViewGroup parent, int viewType) {
        return new ContractNodeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_holding_detail, parent, false));
    }

    @Override
    protected void onDoBindMainViewHolder(ListViewHolder holder, final int position) {
        final ContractNodeViewHolder viewHolder = (ContractNodeViewHolder) holder;
        // getItem returns null when data is empty; this binding then fails at the first field it
        // reads.
        final HoldingOrderNew holdingOrder = getItem(position);
        // Fallback text truncated to an int; setNowPrice below replaces it for 0 and 2 decimal
        // digits.
        viewHolder.ProfitNowPrice.setText(String.valueOf((int) mNowPrice));
        viewHolder.closeNowPrice.setText(String.valueOf((int) mNowPrice));
        String result = "";
        // A BUY order is closed by selling, so the labels read as sell and the live price is used
        // as-is. Any other order is closed by buying, and its shown closing price adds fixSpread *
        // minPriceUnit. Example: now 300, fixSpread 2, minPriceUnit 0.5 gives 301.
        if (holdingOrder.getBuyOrSalType() == BuyOrSalType.BUY) {
            setTextAndIconByDir(viewHolder, R.drawable.icon_his_buy, "卖出价格", "卖出重量", "平仓卖出"
                    , R.drawable.bg_trade_orange_round_shape, R.drawable.bg_trade_holding_green_round_shape, "卖出");

            double floatingProfitLoss = TradeUtil.getFloatingProfitLoss(mContext, true, mNowPrice, holdingOrder.HPPrice, holdingOrder.weight, holdingOrder.ID, mCloseLimit);
            double floatingProfitLossRate = TradeUtil.getFloatingProfitLossRate(mContext, floatingProfitLoss, holdingOrder.HPPrice, holdingOrder.weight, holdingOrder.ID);
            // result starts empty, so the text is just amount and rate, as built by
            // getProfitLossResult.
            result = getProfitLossResult(floatingProfitLossRate, result, floatingProfitLoss);
            viewHolder.floatingProfitLoss.setText(result);

            // Colors the text by the sign of the amount rather than the rate.
            TradeUtil.setTextViewColor(viewHolder.floatingProfitLoss, floatingProfitLoss);
            double breakEventPrice = TradeUtil.getBreakPrice(true, mFeerate, holdingOrder.OPrice, mNowPrice, mCloseLimit);
            setNowPrice(viewHolder, breakEventPrice, mNowPrice);
        } else {
            setTextAndIconByDir(viewHolder, R.drawable.icon_his_sell, "买入价格", "买入重量", "平仓买入"
                    , R.drawable.bg_trade_holding_green_round_shape, R.drawable.bg_trade_orange_round_shape, "买入");

            double floatingProfitLoss = TradeUtil.getFloatingProfitLoss(mContext,false, mNowPrice, holdingOrder.HPPrice, holdingOrder.weight, holdingOrder.ID, mCloseLimit);
            double floatingProfitLossRate = TradeUtil.getFloatingProfitLossRate(mContext, floatingProfitLoss, holdingOrder.HPPrice, holdingOrder.weight, holdingOrder.ID);
            result = getProfitLossResult(floatingProfitLossRate, result, floatingProfitLoss);
            viewHolder.floatingProfitLoss.setText(result);

            TradeUtil.setTextViewColor(viewHolder.floatingProfitLoss, floatingProfitLoss);
            double breakEventPrice = TradeUtil.getBreakPrice(false, mFeerate, holdingOrder.OPrice, mNowPrice, mCloseLimit);
            setNowPrice(viewHolder, breakEventPrice, mNowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit()));
        }

        // Both stop-price inputs label their confirm key 确定.
        viewHolder.stopProfitPrice.setBuyBtnText("确定");
        viewHolder.stopLossPrice.setBuyBtnText("确定");

        viewHolder.category.setText(holdingOrder.Name);

        // Shows the weight with two decimals plus "kg". The close-volume input is prefilled with
        // the full weight.
        viewHolder.weight.setText(transformdouble2FormatString(holdingOrder.weight) + "kg");
        viewHolder.volumeSetting.setValue(transformdouble2FormatString(holdingOrder.weight));
        // The keyboard's buy key closes the volume typed in volumeSetting for the order at the
        // bind-time position. A value that Double.parseDouble cannot read, including empty text,
        // throws NumberFormatException.
        viewHolder.volumeSetting.setKeyboardListener(new CustomKeyboard.KeyBoardListener() {
            @Override
            public void onAmountChange(int amount) {

            }

            @Override
            public void onBuyClick() {
                HoldingOrderNew item = data.get(position);
                double weight = Double.parseDouble(viewHolder.volumeSetting.getValue());
                if (mOnCloseHoldingListener != null) {
                    mOnCloseHoldingListener.onCloseBid(item, weight);
                }
            }

            @Override
            public void onChange() {
                if (viewHolder.volumeSetting.isSelectAll()) {
                    viewHolder.volumeSetting.unSelectAll();
                    viewHolder.volumeSetting.clearText();
                }
            }
        });

        // metrics[0] is used as the minimum volume step: below 1 (for example 0.1) allows one
        // decimal, otherwise whole numbers. The range limit is set only when it is present.
        String[] metrics = TradeUtil.getPriceMetric(mContext, String.valueOf(mId));
        if (!TextUtils.isEmpty(metrics[0])) {
            if (Double.parseDouble(metrics[0]) < 1) {
                // 0.1
                viewHolder.volumeSetting.setScale(1);
            } else {
                // 1
                viewHolder.volumeSetting.setScale(0);
            }
            // Bounds the close volume between the minimum step and the order's full weight.
            viewHolder.volumeSetting.setRangeLimit(Double.parseDouble(metrics[0]), holdingOrder.weight);
        }

        // Prices are shown as truncated ints for 0-digit products and with two decimals for
        // 2-digit ones. A null category or any other digit count leaves these texts unchanged from
        // whatever they held before.
        if (mCategory != null && mCategory.decimalDigits == 0) {
            viewHolder.openAvgPrice.setText(String.valueOf((int) holdingOrder.OPrice));
            viewHolder.holdigAvgPrice.setText(String.valueOf((int) holdingOrder.HPPrice));
        } else if (mCategory != null && mCategory.decimalDigits == 2) {
            viewHolder.openAvgPrice.setText(transformdouble2FormatString(holdingOrder.OPrice));
            viewHolder.holdigAvgPrice.setText(transformdouble2FormatString(holdingOrder.HPPrice));
        }
        // The raw prices are kept on the holder because onNowPriceChanged uses them for profit,
        // rate and break-even.
        viewHolder.openPrice = holdingOrder.OPrice;
        viewHolder.holdingPrice = holdingOrder.HPPrice;

        // "HH" is a 24-hour clock, so 13:05:00 and 01:05:00 are shown apart.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(holdingOrder.ODate*1000L);
        String str = formatter.format(curDate);
        viewHolder.openTime.setText(str);

        // One decimal in US format, so that onPercentClicked can parse it back. Example: weight 3
        // becomes "3.0".
        viewHolder.weightValue = transformdouble1FormatString(holdingOrder.weight);

        Log.i("holding slprice", holdingOrder.SLPrice + ": tpPrice: " + holdingOrder.TPPrice);
        // A stop price of 0 means no order on that side. With both sides 0, both panels are hidden
        // and both inputs are reset to 0.0 and disabled. Otherwise both panels show and each side
        // is set on its own, with "--" shown for a side that is 0.
        if (holdingOrder.SLPrice == 0 && holdingOrder.TPPrice == 0) {
            viewHolder.stopProfitContainer.setVisibility(View.GONE);
            viewHolder.stopLossContainer.setVisibility(View.GONE);
            viewHolder.closeLossOrder.setVisibility(View.GONE);
            viewHolder.stopLossCheck.setChecked(false);
            viewHolder.stopLossPrice.setValue(transformdouble1FormatString(0));
            viewHolder.stopLossPrice.setEnabled(false);
            viewHolder.closeProfitOrder.setVisibility(View.GONE);
            viewHolder.stopProfitCheck.setChecked(false);
            viewHolder.stopProfitPrice.setValue(transformdouble1FormatString(0));
            viewHolder.stopProfitPrice.setEnabled(false);
        } else {
            viewHolder.stopProfitContainer.setVisibility(View.VISIBLE);
            viewHolder.stopLossContainer.setVisibility(View.VISIBLE);
            if (holdingOrder.SLPrice == 0) {
                viewHolder.closeLossOrder.setVisibility(View.GONE);
                viewHolder.lossPrice.setText("--");
                viewHolder.stopLossCheck.setChecked(false);
                viewHolder.stopLossPrice.setValue(transformdouble1FormatString(0));
                viewHolder.stopLossPrice.setEnabled(false);
            } else {
                viewHolder.closeLossOrder.setVisibility(View.VISIBLE);
                // The active stop price is shown truncated to an int, whatever the product's
                // decimal digits.
                viewHolder.lossPrice.setText(String.valueOf((int) holdingOrder.SLPrice));
                viewHolder.stopLossCheck.setChecked(true);
                viewHolder.stopLossPrice.setValue(transformdouble1FormatString(holdingOrder.SLPrice));
                viewHolder.stopLossPrice.setEnabled(true);
            }
            if (holdingOrder.TPPrice == 0) {
                viewHolder.closeProfitOrder.setVisibility(View.GONE);
                viewHolder.profitPrice.setText("--");
                viewHolder.stopProfitCheck.setChecked(false);
                viewHolder.stopProfitPrice.setValue(transformdouble1FormatString(0));
                viewHolder.stopProfitPrice.setEnabled(false);
            } else {
                viewHolder.closeProfitOrder.setVisibility(View.VISIBLE);
                viewHolder.profitPrice.setText(String.valueOf((int) holdingOrder.TPPrice));
                viewHolder.stopProfitCheck.setChecked(true);
                viewHolder.stopProfitPrice.setValue(transformdouble1FormatString(holdingOrder.TPPrice));
                viewHolder.stopProfitPrice.setEnabled(true);
            }
        }


        // Panel visibility is restored from flags kept on the order, so the open or closed state
        // survives row recycling.
        if (holdingOrder.isShowCloseOrder) {
            viewHolder.operationCloseContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.operationCloseContainer.setVisibility(View.GONE);
        }

        if (holdingOrder.isShowProfitLoss) {
            viewHolder.profitLossLaunch.setVisibility(View.VISIBLE);
        } else {
            viewHolder.profitLossLaunch.setVisibility(View.GONE);
        }

        // Toggles the close panel, first collapsing the profit/loss panel so that at most one is
        // open. The indicators are chosen before isShowCloseOrder flips at the end: a close panel
        // open before the click gets the down image. The profit/loss indicator always ends up
        // down, because its flag is false by that point.
        viewHolder.closePositionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int indicatorId = R.drawable.trade_switch_indicator_up;
                NBSEventTraceEngine.onClickEventEnter(view, this);

                if (holdingOrder.isShowProfitLoss) {
                    viewHolder.profitLossLaunch.setVisibility(View.GONE);
                    holdingOrder.isShowProfitLoss = false;
                }
                if (holdingOrder.isShowCloseOrder) {
                    viewHolder.operationCloseContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.operationCloseContainer.setVisibility(View.VISIBLE);
                }

                indicatorId = holdingOrder.isShowCloseOrder ? R.drawable.trade_switch_indicator_down : R.drawable.trade_switch_indicator_up;
                viewHolder.closeIndicator.setImageResource(indicatorId);

                indicatorId = holdingOrder.isShowProfitLoss ? R.drawable.trade_switch_indicator_up : R.drawable.trade_switch_indicator_down;
                viewHolder.profitLossIndicator.setImageResource(indicatorId);

                holdingOrder.isShowCloseOrder = !holdingOrder.isShowCloseOrder;
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Mirror of the close toggle. The close indicator always ends up down because its flag was
        // just cleared. The profit/loss indicator gets the down image when its panel was open
        // before the click, and the up image otherwise.
        viewHolder.profitLossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int indicatorId = R.drawable.trade_switch_indicator_down;
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (holdingOrder.isShowCloseOrder) {
                    viewHolder.operationCloseContainer.setVisibility(View.GONE);
                    holdingOrder.isShowCloseOrder = false;
                }
                if (holdingOrder.isShowProfitLoss) {
                    viewHolder.profitLossLaunch.setVisibility(View.GONE);
                } else {
                    viewHolder.profitLossLaunch.setVisibility(View.VISIBLE);
                }

                indicatorId = holdingOrder.isShowCloseOrder ? R.drawable.trade_switch_indicator_up : R.drawable.trade_switch_indicator_down;
                viewHolder.closeIndicator.setImageResource(indicatorId);

                indicatorId = holdingOrder.isShowProfitLoss ? R.drawable.trade_switch_indicator_down : R.drawable.trade_switch_indicator_up;
                viewHolder.profitLossIndicator.setImageResource(indicatorId);

                holdingOrder.isShowProfitLoss = !holdingOrder.isShowProfitLoss;
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Bounds are computed from the price carried on the order and that order's own quote
        // config, not from the shared mNowPrice.
        setStopLossProfitHint(viewHolder, String.valueOf(holdingOrder.ID), String.valueOf(holdingOrder.nowPrice), holdingOrder);

        // The position is stored as the tag and read back at click time, so the item is looked up
        // in data when clicked.
        viewHolder.closeBtn.setTag(position);
        viewHolder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Sends the volume typed by the user, which may be less than the order's weight
                // for a partial close.
                HoldingOrderNew item = data.get((int) view.getTag());
                double weight = Double.parseDouble(viewHolder.volumeSetting.getValue());
                if (mOnCloseHoldingListener != null) {
                    mOnCloseHoldingListener.onCloseBid(item, weight);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        viewHolder.tradeProfitLossBtn.setTag(position);
        viewHolder.tradeProfitLossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                HoldingOrderNew item = data.get((int) view.getTag());
                // Checks run in this order, and only the first failure shows a dialog. First,
                // unless stop-profit is checked with a non-zero price or stop-loss is checked, it
                // asks for a stop-profit price. Next, a checked stop-loss of 0 asks for a
                // stop-loss price. Then, for order dir 1, stop-profit below its limit or stop-loss
                // above its limit is refused. For dir 2 the rule is reversed: stop-loss below or
                // stop-profit above. Example: dir 1, limit 305, stop-profit 300 is refused.
                if (!(viewHolder.stopProfitCheck.isChecked() && Double.parseDouble(viewHolder.stopProfitPrice.getValue()) != 0
                        || viewHolder.stopLossCheck.isChecked())) {
                    if (profitDialog == null) {
                        profitDialog = new AlertDialog.Builder(mContext)
                                .setTitle("请填写止盈价后提交")
                                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        profitDialog.dismiss();
                                    }
                                }).create();
                    }
                    profitDialog.show();
                } else if (viewHolder.stopLossCheck.isChecked() && Double.parseDouble(viewHolder.stopLossPrice.getValue()) == 0) {
                    if (lossDialog == null) {
                        lossDialog = new AlertDialog.Builder(mContext)
                                .setTitle("请填写止损价后提交")
                                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        lossDialog.dismiss();
                                    }
                                }).create();
                    }
                    lossDialog.show();
                } else if (viewHolder.stopProfitCheck.isChecked() && holdingOrder.dir == 1 && Double.parseDouble(viewHolder.stopProfitPrice.getValue()) < stopProfitPriceLimit) {
                    Log.i("holding stopProfitPrice", "stopProfitPriceLimit:" + stopProfitPriceLimit + "stopLossPriceLimit:" + stopLossPriceLimit);
                    priceLimitDialog = new AlertDialog.Builder(mContext)
                            .setTitle("您输入的止盈价不符合条件")
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    priceLimitDialog.dismiss();
                                }
                            }).create();
                    priceLimitDialog.show();
                } else if (viewHolder.stopLossCheck.isChecked() && holdingOrder.dir == 1 && Double.parseDouble(viewHolder.stopLossPrice.getValue()) > stopLossPriceLimit) {
                    priceLimitDialog = new AlertDialog.Builder(mContext)
                            .setTitle("您输入的止损价不符合条件")
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    priceLimitDialog.dismiss();
                                }
                    }).create();
                    priceLimitDialog.show();
                } else if (viewHolder.stopLossCheck.isChecked() && holdingOrder.dir == 2 && Double.parseDouble(viewHolder.stopLossPrice.getValue()) < stopLossPriceLimit) {
                    Log.i(TAG, "stopLossPrice.getValue(): " + viewHolder.stopLossPrice.getValue() + "stopLossPriceLimit: " + stopLossPriceLimit);
                    priceLimitDialog = new AlertDialog.Builder(mContext)
                            .setTitle("您输入的止损价不符合条件")
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    priceLimitDialog.dismiss();
                                }
                            }).create();
                    priceLimitDialog.show();
                } else if (viewHolder.stopProfitCheck.isChecked() && holdingOrder.dir == 2 && Double.parseDouble(viewHolder.stopProfitPrice.getValue()) > stopProfitPriceLimit) {
                    Log.i(TAG, "stopProfitPrice.getValue(): " + viewHolder.stopProfitPrice.getValue() + "stopProfitPriceLimit: " + stopProfitPriceLimit);
                    priceLimitDialog = new AlertDialog.Builder(mContext)
                            .setTitle("您输入的止盈价不符合条件")
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    priceLimitDialog.dismiss();
                                }
                            }).create();
                    priceLimitDialog.show();
                } else {
                    // At least one side is checked once this point is reached, and any unchecked
                    // side is sent as 0.
                    if (mOnCloseHoldingListener != null) {
                        if (!viewHolder.stopProfitCheck.isChecked()) {
                            // 真止损,止盈置0
                            mOnCloseHoldingListener.onProfitLossClose(item, 0, Double.parseDouble(viewHolder.stopLossPrice.getValue()));
                        } else if (!viewHolder.stopLossCheck.isChecked()) {
                            // 真止盈,止损置0
                            mOnCloseHoldingListener.onProfitLossClose(item, Double.parseDouble(viewHolder.stopProfitPrice.getValue()), 0);
                        } else {
                            // Both sides are checked, so both typed prices are sent.
                            mOnCloseHoldingListener.onProfitLossClose(item, Double.parseDouble(viewHolder.stopProfitPrice.getValue()), Double.parseDouble(viewHolder.stopLossPrice.getValue()));
                        }
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 撤销止盈单
        viewHolder.closeProfitOrder.setTag(position);
        viewHolder.closeProfitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                HoldingOrderNew item = data.get((int) v.getTag());
                if (mOnCloseHoldingListener != null) {
                    // true identifies the stop-profit order; the handler below passes false for
                    // stop-loss.
                    mOnCloseHoldingListener.onRevokeOrder(item, true);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 撤销止损单
        viewHolder.closeLossOrder.setTag(position);
        viewHolder.closeLossOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                HoldingOrderNew item = data.get((int) v.getTag());
                if (mOnCloseHoldingListener != null) {
                    mOnCloseHoldingListener.onRevokeOrder(item, false);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * border paints the two panel toggle buttons and backgroud the two action buttons. The callers
     * swap the orange and green drawables between the two directions.
     */
    private void setTextAndIconByDir(ContractNodeViewHolder viewHolder, int backgoundDrawable, String massHeader, String textHint, String closePositionBottonText, int border, int backgroud, String leftBottomText) {
        viewHolder.buyOrSell.setImageResource(backgoundDrawable);
        viewHolder.priceSellLabel.setText(massHeader);
        viewHolder.priceSellLabelProfit.setText(massHeader);
        viewHolder.weightLabel.setText(textHint);
        viewHolder.closeBtn.setText(closePositionBottonText);
        viewHolder.tradeProfitLossBtn.setText(closePositionBottonText);
        viewHolder.closePositionBtn.setBackgroundResource(border);
        viewHolder.profitLossBtn.setBackgroundResource(border);
        viewHolder.closeBtn.setBackgroundResource(backgroud);
        viewHolder.tradeProfitLossBtn.setBackgroundResource(backgroud);
        viewHolder.volumeSetting.setBuyBtnText(leftBottomText);
    }

    /**
     * Handles only 0 and 2 decimal digits. With a null category or any other count, the int
     * fallback text set earlier stays, and the close-price and break-even fields are not touched.
     */
    private void setNowPrice(ContractNodeViewHolder viewHolder, double breakEventPrice, double nowPrice) {
        if (mCategory != null && mCategory.decimalDigits == 0) {
            viewHolder.ProfitNowPrice.setText(String.valueOf((int) nowPrice));
            viewHolder.closeNowPrice.setText(String.valueOf((int) nowPrice));
            viewHolder.closePrice.setText(String.valueOf((int) nowPrice));
            viewHolder.breakEvenPrice.setText(String.valueOf((int) breakEventPrice));
        } else if (mCategory != null && mCategory.decimalDigits == 2) {
            viewHolder.ProfitNowPrice.setText(transformdouble2FormatString(nowPrice));
            viewHolder.closeNowPrice.setText(transformdouble2FormatString(nowPrice));
            viewHolder.closePrice.setText(transformdouble2FormatString(nowPrice));
            viewHolder.breakEvenPrice.setText(transformdouble2FormatString(breakEventPrice));
        }
    }

    @NonNull
    private String getProfitLossResult(double floatingProfitLossRate, String result, double floatingProfitLoss) {
        result += transformdouble2FormatString(floatingProfitLoss);
        if (floatingProfitLossRate > 0) {
            result += "(+" + transformdouble2FormatString(floatingProfitLossRate) + "%)";
        } else {
            result += "(" + transformdouble2FormatString(floatingProfitLossRate) + "%)";
        }
        return result;
    }

    /**
     * Used at bind time. For a BUY order, stop-loss must be at most now minus SLSpread units, and
     * stop-profit at least now plus TPSpread and FixSpread units; for others the signs flip.
     * Example BUY: now 300, SL 5, TP 5, fix 2, unit 1 gives ≤295 and ≥307. A hint is written only
     * for a side whose input is 0, always truncated to an int. This version leaves the shared
     * limits unchanged.
     */
    public void setStopLossProfitHint(ContractNodeViewHolder holder, String id, String value, HoldingOrderNew holdingOrder) {
        if (TextUtils.isEmpty(value)) {
            holder.stopLossPrice.setHint("止损价");
            holder.stopProfitPrice.setHint("止盈价");
            holder.stopLossHint.setText("");
            holder.stopProfitHint.setText("");
        } else {
            double nowPrice = Double.parseDouble(value);
            // The quote config is looked up by the order's own ID rather than the shared mId.
            TradeConfig.QuoteConfig quoteConfig = TradeHelper.getQuoteConfig(mContext, id);
            TradeConfig.QuoteConfig.CloseLimitBean closeLimit = quoteConfig.getCloseLimit();
            double stopProfit;
            double stopLose;
            if (holdingOrder.getBuyOrSalType() == BuyOrSalType.BUY) {
                stopLose = nowPrice - (closeLimit.getSLSpread() * closeLimit.getMinPriceUnit());
                stopProfit = nowPrice + (closeLimit.getTPSpread() * closeLimit.getMinPriceUnit()) + (closeLimit.getFixSpread() * closeLimit.getMinPriceUnit());
            } else {
                stopLose = nowPrice + (closeLimit.getSLSpread() * closeLimit.getMinPriceUnit());
                stopProfit = nowPrice - (closeLimit.getTPSpread() * closeLimit.getMinPriceUnit()) - (closeLimit.getFixSpread() * closeLimit.getMinPriceUnit());
            }

            if (holdingOrder.getBuyOrSalType() == BuyOrSalType.BUY) {
                // A side whose input holds a price keeps its current hint; only an empty (0.0)
                // side gets a new bound.
                if (Double.parseDouble(holder.stopProfitPrice.getValue()) == 0) {
                    holder.stopProfitPrice.setHint("止盈价" + "≥" + (int) stopProfit);
                    holder.stopProfitHint.setText(holder.stopProfitPrice.getHint().replace("止盈价", ""));
                }
                if (Double.parseDouble(holder.stopLossPrice.getValue()) == 0) {
                    holder.stopLossPrice.setHint("止损价" + "≤" + (int) stopLose);
                    holder.stopLossHint.setText(holder.stopLossPrice.getHint().replace("止损价", ""));
                }
            } else {
                if (Double.parseDouble(holder.stopProfitPrice.getValue()) == 0) {
                    holder.stopProfitPrice.setHint("止盈价" + "≤" + (int) stopProfit);
                    holder.stopProfitHint.setText(holder.stopProfitPrice.getHint().replace("止盈价", ""));
                }
                if (Double.parseDouble(holder.stopLossPrice.getValue()) == 0) {
                    holder.stopLossPrice.setHint("止损价" + "≥" + (int) stopLose);
                    holder.stopLossHint.setText(holder.stopLossPrice.getHint().replace("止损价", ""));
                }
            }
        }
    }


    /**
     * One order row. Its view fields are bound through ButterKnife, and it holds the order's raw
     * prices and weight for live updates. While attached it receives price events from the bus,
     * and it also handles the stop checkboxes and the percentage volume shortcuts.
     */
    public static class ContractNodeViewHolder extends ListViewHolder {
        @InjectView(R.id.tv_quote_name)
        TextView category;
        @InjectView(R.id.ll_close_position_btn)
        LinearLayout closePositionBtn;
        @InjectView(R.id.ll_profit_loss_btn)
        LinearLayout profitLossBtn;
        @InjectView(R.id.ll_operation_close_container)
        LinearLayout operationCloseContainer;
        @InjectView(R.id.ll_profit_loss_launch)
        LinearLayout profitLossLaunch;
        @InjectView(R.id.iv_close_position_indicator)
        ImageView closeIndicator;
        @InjectView(R.id.iv_profit_loss_indicator)
        ImageView profitLossIndicator;
        @InjectView(R.id.tv_buy_or_sell_hint)
        ImageView buyOrSell;
        @InjectView(R.id.tv_number)
        TextView weight;

        @InjectView(R.id.tv_avg_price_open_value)
        TextView openAvgPrice;
        @InjectView(R.id.tv_avg_price)
        TextView holdigAvgPrice;
        @InjectView(R.id.tv_open_time)
        TextView openTime;
        @InjectView(R.id.cb_stop_profit_holding_detail)
        CheckBox stopProfitCheck;
        @InjectView(R.id.cb_stop_loss_holding_detail)
        CheckBox stopLossCheck;
        @InjectView(R.id.nsv_stop_profit_holding_detail)
        NumberSettingView stopProfitPrice;
        @InjectView(R.id.nsv_stop_loss_holding_detail)
        NumberSettingView stopLossPrice;
        @InjectView(R.id.tv_profit_loss_sell_price_value)
        TextView ProfitNowPrice;
        @InjectView(R.id.tv_trade_sell_price)
        TextView closeNowPrice;
        @InjectView(R.id.tv_stop_profit_bound_holding_detail)
        AutoScaleTextView stopProfitHint;
        @InjectView(R.id.tv_stop_loss_bound_holding_detail)
        AutoScaleTextView stopLossHint;
        @InjectView(R.id.btn_buy)
        TextView closeBtn;
        @InjectView(R.id.volume_setting)
        NumberSettingView volumeSetting;
        @InjectView(R.id.btn_profit_loss_buy)
        TextView tradeProfitLossBtn;
        @InjectView(R.id.ll_stop_profit_container)
        LinearLayout stopProfitContainer;
        @InjectView(R.id.ll_stop_loss_container)
        LinearLayout stopLossContainer;
        @InjectView(R.id.tv_stop_profit_price)
        TextView profitPrice;
        @InjectView(R.id.tv_stop_loss_price)
        TextView lossPrice;
        @InjectView(R.id.tv_close_profit_order)
        TextView closeProfitOrder;
        @InjectView(R.id.tv_close_loss_order)
        TextView closeLossOrder;
        @InjectView(R.id.tv_close_price)
        TextView closePrice;
        @InjectView(R.id.tv_profit_loss)
        TextView floatingProfitLoss;

        @InjectView(R.id.tv_cost_price)
        TextView breakEvenPrice;
        // 卖出
        @InjectView(R.id.tv_price_sell)
        TextView priceSellLabel;
        // 卖出重量
        @InjectView(R.id.tv_sell_buy_weight)
        TextView weightLabel;
        // 止盈止损卖出
        @InjectView(R.id.tv_profit_loss_price_sell)
        TextView priceSellLabelProfit;
        // 1/3
        @InjectView(R.id.tv_one_third)
        TextView oneThird;
        // 1/2
        @InjectView(R.id.tv_one_second)
        TextView oneSecond;
        @InjectView(R.id.tv_all)
        // all
                TextView all;

        @InjectView(R.id.cb_sell_buy_spread)
        CheckBox maxSpreadCheckBox;
        @InjectView(R.id.et_sell_buy_spread)
        EditText maxSpread;

        public boolean isCloseOpen = false;
        public boolean isProfitLossOpen = false;
        /**
         * Both stay 0 until the row is bound. The profit rate divides by a value built from
         * holdingPrice.
         */
        public double holdingPrice = 0;
        public double openPrice = 0;
        /**
         * Null until the row is bound; onPercentClicked and onNowPriceChanged parse it.
         */
        public String weightValue;

        public ContractNodeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // Starts collapsed with both stop inputs disabled, before any order is bound.
            operationCloseContainer.setVisibility(View.GONE);
            stopProfitPrice.setEnabled(false);
            stopLossPrice.setEnabled(false);
            stopProfitContainer.setVisibility(View.GONE);
            stopLossContainer.setVisibility(View.GONE);
            // On the bus while on the screen, leaving it with the screen
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    BusProvider.getInstance().register(ContractNodeViewHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    BusProvider.getInstance().unregister(ContractNodeViewHolder.this);
                }
            });
        }

        @OnClick(R.id.cb_sell_buy_spread)
        public void enableMaxSpread() {
            // The spread field is editable only while its checkbox is ticked.
            maxSpread.setEnabled(maxSpreadCheckBox.isChecked());
        }

        @OnClick(R.id.cb_stop_profit_holding_detail)
        public void enableStopProfit() {
            boolean isCkeck = stopProfitCheck.isChecked();
            // Only the enabled state changes; the typed value stays and is still read by the
            // submit check.
            stopProfitPrice.setEnabled(isCkeck);
        }

        @OnClick(R.id.cb_stop_loss_holding_detail)
        public void enableStopLoss() {
            stopLossPrice.setEnabled(stopLossCheck.isChecked());
        }

        @OnClick({R.id.tv_one_third,
                R.id.tv_one_second,
                R.id.tv_all
        })
        public void onPercentClicked(View v) {
            // Takes a third, a half or all of the order weight. When the share falls below the
            // minimum step metrics[0] and the weight is positive, it is raised to that step.
            // Example: weight 2, step 1: a third is 0.667, raised to 1 and shown as "1.0". With
            // step 0.1 and weight 0.5, a third becomes "0.2" after one-decimal rounding.
            double value = Double.parseDouble(weightValue);
            boolean isLeastOne = false;

            if (value > 0) {
                isLeastOne = true;
            }
            if (v.getId() == R.id.tv_one_third) {
                value = value / 3;
                setNumberSettingBackground(oneThird);
            } else if (v.getId() == R.id.tv_one_second) {
                value = value / 2;
                setNumberSettingBackground(oneSecond);
            } else if (v.getId() == R.id.tv_all) {
                setNumberSettingBackground(all);
            }

            String[] metrics = TradeUtil.getPriceMetric(mContext, String.valueOf(mId));
            if (value < Double.parseDouble(metrics[0]) && isLeastOne) {
                value = Double.parseDouble(metrics[0]);
            }
            volumeSetting.setValue(transformdouble1FormatString(value));
        }

        /**
         * 清除所有选中项背景，对特别的ID设置背景
         * @param v
         */
        private void setNumberSettingBackground(TextView v) {
            // The clicked button gets trade_number_setting_bg and the other two get
            // number_setting_llbg, so exactly one looks selected.
            oneThird.setBackgroundResource(v.getId() == oneThird.getId() ? R.drawable.trade_number_setting_bg : R.drawable.number_setting_llbg);
            oneSecond.setBackgroundResource(v.getId() == oneSecond.getId() ? R.drawable.trade_number_setting_bg : R.drawable.number_setting_llbg);
            all.setBackgroundResource(v.getId() == all.getId() ? R.drawable.trade_number_setting_bg : R.drawable.number_setting_llbg);
        }

        @Subscribe
        public void onNowPriceChanged(Event.TradeCategoryNowPriceEvent event) {
            // Zero prices and events for other products are ignored.
            if (event.nowPrice == 0 || !TextUtils.equals(event.id, mId)) {
                return;
            }

            // Stored in the shared field, so rows bound later start from this price.
            mNowPrice = event.nowPrice;

            Category category = TradeUtil.getCategoryByTradeID(mContext, String.valueOf(mId));
            String result = "";
            if (mDir == 1) {
                // 卖出状态是买入建仓
                setStopLossProfitHint(String.valueOf(event.nowPrice));
                // The amount is (now − holding price) × weight × category unit / TradeUtil's
                // weight divisor, and the rate is that amount over the holding value built the
                // same way, times 100. Example: holding 300, now 303, weight 2, unit and divisor 1
                // gives 6 and 6 / 600 × 100 = 1%.
                double money = (event.nowPrice - holdingPrice) * Double.parseDouble(weightValue) * TradeUtil.getCategoryUnitByID(mContext, String.valueOf(event.id)) / TradeUtil.getWeightByID(mContext, event.id);
                double floatingProfitLossRate = money / (holdingPrice * Double.parseDouble(weightValue) * TradeUtil.getCategoryUnitByID(mContext, String.valueOf(event.id)) / TradeUtil.getWeightByID(mContext, event.id)) * 100;
                result += transformdouble2FormatString(money);
                if (floatingProfitLossRate > 0) {
                    result = result + "(+" + transformdouble2FormatString(floatingProfitLossRate) + "%)";
                } else {
                    result = result + "(" + transformdouble2FormatString(floatingProfitLossRate) + "%)";
                }

                floatingProfitLoss.setText(result);
                TradeUtil.setTextViewColor(floatingProfitLoss, money);
                // Break-even adds the fee on the open price and on the live price. Example: open
                // 300, fee 0.001, now 303 gives 300 + 0.3 + 0.303 = 300.603.
                double breakEventPrice = openPrice + openPrice * mFeerate + event.nowPrice * mFeerate;

                if (category.decimalDigits == 0) {
                    ProfitNowPrice.setText(String.valueOf((int) event.nowPrice));
                    closeNowPrice.setText(String.valueOf((int) event.nowPrice));
                    closePrice.setText(String.valueOf((int) event.nowPrice));
                    breakEvenPrice.setText(String.valueOf((int) breakEventPrice));
                } else if (category.decimalDigits == 2) {
                    ProfitNowPrice.setText(transformdouble2FormatString(event.nowPrice));
                    closeNowPrice.setText(transformdouble2FormatString(event.nowPrice));
                    closePrice.setText(transformdouble2FormatString(event.nowPrice));
                    breakEvenPrice.setText(transformdouble2FormatString(breakEventPrice));
                }
            } else {
                // 买入状态是卖出建仓
                setStopLossProfitHint(String.valueOf(event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit())));
                // The amount is (holding price − closing price) × weight × unit / divisor, so it
                // is positive when the closing price is below the holding price.
                double money = (holdingPrice - (event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit()))) * Double.parseDouble(weightValue) * TradeUtil.getCategoryUnitByID(mContext, String.valueOf(event.id)) / TradeUtil.getWeightByID(mContext, event.id);
                double floatingProfitLossRate = money / (holdingPrice * Double.parseDouble(weightValue) * TradeUtil.getCategoryUnitByID(mContext, String.valueOf(event.id)) / TradeUtil.getWeightByID(mContext, event.id)) * 100;
                result += transformdouble2FormatString(money);
                if (floatingProfitLossRate > 0) {
                    result = result + "(+" + transformdouble2FormatString(floatingProfitLossRate) + "%)";
                } else {
                    result = result + "(" + transformdouble2FormatString(floatingProfitLossRate) + "%)";
                }
                floatingProfitLoss.setText(result);
                TradeUtil.setTextViewColor(floatingProfitLoss, money);
                // Break-even subtracts the fee on the open price and on the closing price.
                // Example: open 300, fee 0.001, closing 298 gives 300 − 0.3 − 0.298 = 299.402.
                double breakEventPrice = openPrice - openPrice * mFeerate - (event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit())) * mFeerate;
                if (category.decimalDigits == 0) {
                    // 买入平仓显示有做手续费的卖出价格
                    ProfitNowPrice.setText(String.valueOf((int) (event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit()))));
                    closeNowPrice.setText(String.valueOf((int) (event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit()))));
                    closePrice.setText(String.valueOf((int) (event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit()))));
                    breakEvenPrice.setText(String.valueOf((int) breakEventPrice));
                } else if (category.decimalDigits == 2) {
                    // 买入平仓显示有做手续费的卖出价格
                    ProfitNowPrice.setText(transformdouble2FormatString(event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit())));
                    closeNowPrice.setText(transformdouble2FormatString(event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit())));
                    closePrice.setText(transformdouble2FormatString(event.nowPrice + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit())));
                    breakEvenPrice.setText(transformdouble2FormatString(breakEventPrice));
                }
            }
        }

        private void setTextColor(double value) {
            if (value < 0) {
                floatingProfitLoss.setTextColor(mContext.getResources().getColor(R.color.quote_price_green));
            } else {
                floatingProfitLoss.setTextColor(mContext.getResources().getColor(R.color.dx_red_color));
            }
        }


        /**
         * Driven by mDir and the shared close limits rather than by the order. It computes the
         * same bounds as the adapter method, formats them as ints or two decimals by the
         * category's digits, and always refreshes the short hint labels. The input hints are
         * filled only while their value is 0. The bounds then become the shared submit limits. A
         * null category gives -1, so no formatted branch runs.
         */
        public void setStopLossProfitHint(String nowPriceStr) {
            // -1 matches neither 0 nor 2, so with no category every formatted branch below is
            // skipped.
            int decimaldigits = mCategory == null ? -1 : mCategory.decimalDigits;
            if (TextUtils.isEmpty(nowPriceStr)) {
                stopLossPrice.setHint("止损价");
                stopProfitPrice.setHint("止盈价");
                stopLossHint.setText("");
                stopProfitHint.setText("");
            } else {
                double nowPrice = Double.parseDouble(nowPriceStr);
                double stopProfit;
                double stopLose;
                if (mDir == 1) {
                    // 买入状 卖出平仓态（止盈止损时提示）
                    stopLose = nowPrice - (mCloseLimit.getSLSpread() * mCloseLimit.getMinPriceUnit());
                    stopProfit = nowPrice + (mCloseLimit.getTPSpread() * mCloseLimit.getMinPriceUnit()) + (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit());
                } else {
                    // 卖出状态 买入平仓态（止盈止损时提示）
                    stopLose = nowPrice + (mCloseLimit.getSLSpread() * mCloseLimit.getMinPriceUnit());
                    stopProfit = nowPrice - (mCloseLimit.getTPSpread() * mCloseLimit.getMinPriceUnit()) - (mCloseLimit.getFixSpread() * mCloseLimit.getMinPriceUnit());
                }

                // 卖出时 卖出平仓
                if (mDir == 1) {
                    if (Double.parseDouble(stopProfitPrice.getValue()) == 0) {
                        if (decimaldigits == 0){
                            stopProfitPrice.setHint("止盈价" + "≥" + (int)stopProfit);
                        }else if (decimaldigits == 2){
                            stopProfitPrice.setHint("止盈价" + "≥" + transformdouble2FormatString(stopProfit));
                        }
                        stopProfitHint.setText(stopProfitPrice.getHint().replace("止盈价", ""));
                    } else {
                        if (decimaldigits == 0){
                            stopProfitHint.setText("≥" + (int)stopProfit);
                        }else if (decimaldigits == 2){
                            stopProfitHint.setText("≥" + transformdouble2FormatString(stopProfit));
                        }
                    }

                    if (Double.parseDouble(stopLossPrice.getValue()) == 0) {
                        if (decimaldigits == 0){
                            stopLossPrice.setHint("止损价" + "≤" + (int)stopLose);
                        }else if (decimaldigits == 2){
                            stopLossPrice.setHint("止损价" + "≤" + transformdouble2FormatString(stopLose));
                        }
                        stopLossHint.setText(stopLossPrice.getHint().replace("止损价", ""));
                    } else {
                        if (decimaldigits == 0){
                            stopLossHint.setText("≤" + (int)stopLose);
                        }else if(decimaldigits == 2){
                            stopLossHint.setText("≤" + transformdouble2FormatString(stopLose));
                        }
                    }
                    // For direction 1, stop-profit must be at least stopProfitPriceLimit and
                    // stop-loss at most stopLossPriceLimit, matching the submit check for dir 1.
                    stopProfitPriceLimit = stopProfit;
                    stopLossPriceLimit = stopLose;
                } else { // 买入时  买入平仓
                    if (Double.parseDouble(stopProfitPrice.getValue()) == 0) {
                        if (decimaldigits == 0){
                            stopProfitPrice.setHint("止盈价" + "≤" + (int)stopProfit);
                            stopProfitHint.setText("≤" + (int)stopProfit);
                        }else if (decimaldigits == 2){
                            stopProfitPrice.setHint("止盈价" + "≤" + transformdouble2FormatString(stopProfit));
                            stopProfitHint.setText("≤" + transformdouble2FormatString(stopProfit));
                        }
                    } else {
                        if (decimaldigits == 0){
                            stopProfitHint.setText("≤" + (int)stopProfit);
                        }else if (decimaldigits == 2){
                            stopProfitHint.setText("≤" + transformdouble2FormatString(stopProfit));
                        }
                    }

                    if (Double.parseDouble(stopLossPrice.getValue()) == 0) {
                        if (decimaldigits == 0){
                            stopLossPrice.setHint("止损价" + "≥" + (int)stopLose);
                        }else if (decimaldigits == 2){
                            stopLossPrice.setHint("止损价" + "≥" + transformdouble2FormatString(stopLose));
                        }
                        stopLossHint.setText(stopLossPrice.getHint().replace("止损价", ""));
                    } else {
                        if (decimaldigits == 0){
                            stopLossHint.setText("≥" + (int)stopLose);
                        }else if (decimaldigits == 2){
                            stopLossHint.setText("≥" + transformdouble2FormatString(stopLose));
                        }
                    }
                    // The log prints the limits from the previous call, because they are
                    // overwritten right after it.
                    Log.i(TAG, "stopProfitPriceLimit: " + stopProfitPriceLimit + " stopLossPriceLimit: " + stopLossPriceLimit);
                    stopProfitPriceLimit = stopProfit;
                    stopLossPriceLimit = stopLose;
                }
            }
        }
        /**
         * Unlike the adapter's version, this uses the device locale's symbols. Its output is only
         * displayed, never parsed back.
         */
        private String transformdouble2FormatString(double money){
            DecimalFormat df=new DecimalFormat("0.00");
            return df.format(money);
        }
        private String transformdouble1FormatString(double money){
            // The output uses Locale.US's decimal point, because these strings are later read back
            // with Double.parseDouble.
            DecimalFormat df=new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            return df.format(money);
        }
    }

    /**
     * Day header row with the date text and the expand icon.
     */
    public static class HeaderViewHolder extends ListViewHolder {
        @InjectView(R.id.tv_header)
        TextView headerView;
        @InjectView(R.id.img_icon)
        ImageView iconView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Always two decimals with a US decimal point. Examples: 3 gives "3.00" and -0.5 gives
     * "-0.50".
     */
    private String transformdouble2FormatString(double money) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(money);
    }

    private String transformdouble1FormatString(double money) {
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(money);
    }

    @Override
    public int getItemCount() {
        // Null and empty data both count as 0 rows.
        return data != null && !data.isEmpty() ? data.size() : 0;
    }

    @Override
    public HoldingOrderNew getItem(int position) {
        // Returns null for empty data. A position outside a non-empty list throws
        // IndexOutOfBoundsException.
        return data != null && !data.isEmpty() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports ID 0.
        return 0;
    }


    /**
     * The three calls the adapter makes. onCloseBid carries the chosen close volume.
     * onProfitLossClose carries the stop prices, with 0 for an unchecked side. onRevokeOrder
     * carries true for the stop-profit order and false for the stop-loss order.
     */
    public interface OnCloseHoldingListener {
        void onCloseBid(HoldingOrderNew holdingOrderNew, double weight);
        void onProfitLossClose(HoldingOrderNew holdingOrderNew, double stopProfitPrice, double stopLossPrice);
        void onRevokeOrder(HoldingOrderNew holdingOrderNew, boolean isProfit);
    }
}
