/*
 * Backs a RecyclerView list of aggregated holding positions, one row per TotalHoldingOrders, and
 * turns taps in each row into calls on an OnTotalHoldingListener. onBindViewHolder fills a row
 * from its order and wires several controls: side-specific labels and colours, a volume picker
 * with one-third, one-half and full shortcuts, a collapsible close-position panel, and two lazily
 * built info dialogs. Each HoldingViewHolder registers itself on the Otto bus while attached to
 * the window. It then recomputes floating profit/loss and cost price whenever a
 * TradeCategoryChangedEvent carries its id. The holder reads prices, weight and direction that
 * binding stored on it, so a row must be bound before price events can update it correctly.
 */
package com.dx168.efsmobile.trade.holding;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.dialog.NotificationDialog;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.efsmobile.widgets.CustomKeyboard;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.gg.TotalHoldingOrders;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Every position uses the same row type and layout.
 */
public class HoldingTotalRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TotalHoldingOrders> data;
    /**
     * Static so the static nested HoldingViewHolder can read it for resources and lookups;
     * constructing another adapter replaces it for every holder.
     */
    private static Context context;
    private static final int VIEW_TYPE_MAIN = 1;
    /**
     * Both dialogs are built on first tap and then reused by every row of this adapter.
     */
    private NotificationDialog maxPriceDiffDialog;
    private NotificationDialog holdingPriceDialog;
    private OnTotalHoldingListener mOnTotalHoldingListener;

    public void setOnTotalHoldingListener(OnTotalHoldingListener listener) {
        this.mOnTotalHoldingListener = listener;
    }

    /**
     * onTotalCloseBid is called with isAll true, the order's full weight and an empty string from
     * the profit/loss button. It is called with isAll false, the amount typed in the volume picker
     * and the max-spread text from the close buttons.
     */
    public interface OnTotalHoldingListener {
        void onTotalCloseBid(TotalHoldingOrders order, boolean isAll, double bidAmount, String scale);

        void onSetTotalProfitLoss(TotalHoldingOrders totalHoldingOrders);

        void onHodlingOrderDetail(TotalHoldingOrders totalHoldingOrders);
    }


    public HoldingTotalRecycleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list as given and redraws every row; later changes to that list show
     * only after another notify call.
     */
    public void setData(List<TotalHoldingOrders> dates) {
        data = dates;
        notifyDataSetChanged();
    }

    /**
     * Returns null rather than an empty list when nothing is loaded, so callers must null-check.
     */
    public List<TotalHoldingOrders> getData() {
        if (data != null && data.size() > 0) {
            return data;
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_MAIN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HoldingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_list_item_holding, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // getItem returns null only when data is empty, and getItemCount is then 0, so a bound
        // position always yields an order here.
        final TotalHoldingOrders order = getItem(position);
        final HoldingViewHolder holder = (HoldingViewHolder) viewHolder;
        // The price-event subscriber compares this id with each event's id to decide whether the
        // event belongs to this row.
        holder.id = order.ID;
        // Closing a buy position means selling and vice versa, so labels, button text and
        // background drawables are swapped by side.
        if (order.getBuyOrSalType() == BuyOrSalType.BUY) {
            holder.pirceSellLabel.setText("卖出价格");
            holder.weightLabel.setText("卖出重量");
            holder.buyBtn.setText("平仓卖出");
            holder.profitLossBtnView.setBackgroundResource(R.drawable.bg_trade_orange_round_selector);
            holder.closeBtn.setBackgroundResource(R.drawable.bg_trade_orange_round_shape);
            holder.buyBtn.setBackgroundResource(R.drawable.bg_trade_holding_green_round_shape);
            holder.volumeSetting.setBuyBtnText("卖出");
        } else {
            holder.pirceSellLabel.setText("买入价格");
            holder.weightLabel.setText("买入重量");
            holder.buyBtn.setText("平仓买入");
            holder.profitLossBtnView.setBackgroundResource(R.drawable.bg_trade_green_round_selector);
            holder.closeBtn.setBackgroundResource(R.drawable.bg_trade_holding_green_round_shape);
            holder.buyBtn.setBackgroundResource(R.drawable.bg_trade_orange_round_shape);
            holder.volumeSetting.setBuyBtnText("买入");
        }
        // Prices are shown as integers when the category has zero decimals and with two decimals
        // when it has two. With a null category or any other digit count these four views keep the
        // text from their previous binding.
        Category category = TradeUtil.getCategoryByTradeID(context, String.valueOf(order.ID));
        if (category != null) {
            if (category.decimalDigits == 0) {
                holder.avgPriceView.setText(String.valueOf((int) order.AvgHP));
                holder.tradeSellPrice.setText(String.valueOf((int) order.nowPrice));
                holder.openAvgPrice.setText(String.valueOf((int) order.AvgOP));
                holder.nowPriceView.setText(String.valueOf((int) order.CP));
            } else if (category.decimalDigits == 2) {
                holder.avgPriceView.setText(transformdouble2FormatString(order.AvgHP));
                holder.tradeSellPrice.setText(transformdouble2FormatString(order.nowPrice));
                holder.openAvgPrice.setText(transformdouble2FormatString(order.AvgOP));
                holder.nowPriceView.setText(transformdouble2FormatString(order.CP));
            }
        }
        // These values are copied onto the holder because the price subscriber works only from
        // holder state, not from the order.
        holder.holdingPrice = order.AvgHP;
        holder.buyOrSellHintView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_order_buy));
        holder.totalWeight = order.weight;
        // Formatted with a '.' separator so that the subscriber's Double.parseDouble(weightValue)
        // succeeds whatever the device locale is.
        holder.weightValue = transformdouble1FormatString(order.weight);
        holder.volumeSetting.setValue(transformdouble1FormatString(order.weight));
        // The picker starts at the full weight. onChange clears a fully selected value so the next
        // key press starts a fresh number instead of appending.
        holder.volumeSetting.setKeyboardListener(new CustomKeyboard.KeyBoardListener() {
            @Override
            public void onChange() {
                if (holder.volumeSetting.isSelectAll()) {
                    holder.volumeSetting.unSelectAll();
                    holder.volumeSetting.clearText();
                }
            }

            @Override
            public void onBuyClick() {
                Log.i("wzTest", "buy or sell");
                // Uses the position captured when this row was bound, whereas the buttons below
                // read the position from their view tag.
                TotalHoldingOrders theOrder = data.get(position);
                String maxDiffPrice = holder.maxSpread.getText().toString().trim();
                // The picker text is parsed with Double.parseDouble, so an empty or non-numeric
                // value throws here.
                mOnTotalHoldingListener.onTotalCloseBid(theOrder, false, Double.parseDouble(holder.volumeSetting.getValue().toString().trim()), maxDiffPrice);
            }

            @Override
            public void onAmountChange(int newValue) {

            }
        });
        // Only the first entry of the metric array is used. If it is below 1 (for example "0.5")
        // the picker allows one decimal place, otherwise none. It is then passed with the order's
        // weight as the picker's range limits. When it is empty, scale and limits keep their
        // previous settings.
        String[] priceMetric = TradeUtil.getPriceMetric(context, String.valueOf(order.ID));
        if (!TextUtils.isEmpty(priceMetric[0])) {
            if (Double.parseDouble(priceMetric[0]) < 1) {
                holder.volumeSetting.setScale(1);
            } else {
                holder.volumeSetting.setScale(0);
            }
            holder.volumeSetting.setRangeLimit(Double.parseDouble(priceMetric[0]), order.weight);
        }
        // Example: weight 2 shows as "2.0" followed by the trade unit text for this order's id.
        holder.numberView.setText(transformdouble1FormatString(order.weight)+TradeUtil.getTradeUnit(context, String.valueOf(order.ID)));
        if (order.getBuyOrSalType() == BuyOrSalType.BUY) {
            holder.buyOrSellHintView.setImageResource(R.drawable.icon_his_buy);
        } else {
            holder.buyOrSellHintView.setImageResource(R.drawable.icon_his_sell);
        }
        holder.quoteNameView.setText(order.Name);
        holder.openPrice = order.AvgOP;
        holder.dir = order.dir;
        // Position is stored as an Integer tag and unboxed by the (int) cast in the click handler,
        // so each recycled view reports the position of its latest binding.
        holder.profitLossBtnView.setTag(position);
        holder.profitLossBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTotalHoldingListener != null) {
                    TotalHoldingOrders theOrder = data.get((int)v.getTag());
                    // The full-close request sends the weight captured at bind time together with
                    // an empty spread string.
                    mOnTotalHoldingListener.onTotalCloseBid(theOrder, true, order.weight,"");
                }
            }
        });
        holder.buyBtn.setTag(position);
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TotalHoldingOrders theOrder = data.get((int)v.getTag());
                String maxDiffPrice = holder.maxSpread.getText().toString().trim();
                mOnTotalHoldingListener.onTotalCloseBid(theOrder, false, Double.parseDouble(holder.volumeSetting.getValue().toString().trim()), maxDiffPrice);
            }
        });
        holder.tvHoldingOrderDetail.setTag(position);
        holder.tvHoldingOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTotalHoldingListener!=null){
                    TotalHoldingOrders theOrder = data.get((int)v.getTag());
                    Log.i("holding detail:",theOrder.Name);
                    mOnTotalHoldingListener.onHodlingOrderDetail(theOrder);
                }
            }
        });
        // The listener is set on every bind, but the dialog is created only when it is first
        // tapped.
        holder.sellBuySpread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maxPriceDiffDialog == null) {
                    maxPriceDiffDialog = new NotificationDialog(context);
                    maxPriceDiffDialog.setTitle("最大价差是指成交价和下单价的最大波动范围");
                    maxPriceDiffDialog.setNeutralButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            maxPriceDiffDialog.dismiss();
                        }
                    });
                }
                maxPriceDiffDialog.show();
            }
        });
        holder.holdingPriceAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holdingPriceDialog == null) {
                    holdingPriceDialog = new NotificationDialog(context);
                    holdingPriceDialog.setTitle("持仓均价根据每天结算价来计算的,第二个交易日是用前一天的结算价来计算的");
                    holdingPriceDialog.setNeutralButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holdingPriceDialog.dismiss();
                        }
                    });
                }
                holdingPriceDialog.show();
            }
        });
        // The expanded state lives on the order itself, so a recycled view is restored from data
        // without animation. While expanded, the profit/loss button is disabled.
        if(order.isShowCloseBtn){
            holder.closeOperationContainer.setVisibility(View.VISIBLE);
            holder.profitLossBtnView.setEnabled(false);
            holder.closeIndicatior.setRotation(-180f);
        }else{
            holder.closeOperationContainer.setVisibility(View.GONE);
            holder.profitLossBtnView.setEnabled(true);
            holder.closeIndicatior.setRotation(0f);
        }
        // Animates the arrow over 200 ms between 0° and -180° and shows or hides the panel. The
        // flag is flipped only after the view changes, because both branches test its old value.
        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator oa;
                if(order.isShowCloseBtn){
                    oa = ObjectAnimator.ofFloat(holder.closeIndicatior, "rotation",-180f,0f);
                    holder.closeOperationContainer.setVisibility(View.GONE);
                    holder.profitLossBtnView.setEnabled(true);
                }else{
                    holder.closeOperationContainer.setVisibility(View.VISIBLE);
                    oa = ObjectAnimator.ofFloat(holder.closeIndicatior, "rotation",0f,-180f);
                    holder.profitLossBtnView.setEnabled(false);
                }
                oa.setDuration(200);
                oa.start();
                order.isShowCloseBtn = order.isShowCloseBtn?false:true;

            }
        });
        // Each bind resets the highlight to "all" to match the picker, which was just set to the
        // full weight.
        setNumberSettingBackground(holder, holder.all);
        holder.oneThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: weight 10 gives 3.333…, shown as "3.3"; weight 5 halved gives "2.5".
                double volume = order.weight / 3.0;
                setNumberSettingBackground(holder, holder.oneThird);
                holder.volumeSetting.setValue(transformdouble1FormatString(volume));
            }
        });
        holder.oneSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double volume = order.weight / 2.0;
                setNumberSettingBackground(holder, holder.oneSecond);
                holder.volumeSetting.setValue(transformdouble1FormatString(volume));
            }
        });
        holder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberSettingBackground(holder, holder.all);
                holder.volumeSetting.setValue(transformdouble1FormatString(order.weight));
            }
        });

    }

    /**
     * No bounds check: an out-of-range position throws from List.get.
     */
    public TotalHoldingOrders getItem(int position) {
        if (data != null && data.size() != 0) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() != 0) {
            return data.size();
        } else {
            return 0;
        }

    }

    /**
     * Red for positive, green for negative, black for exactly zero; it has the same rule as the
     * holder's setLossTextColor.
     */
    private void setTextColor(TextView textview, double price) {
        if (price > 0) {
            textview.setTextColor(context.getResources().getColor(R.color.quote_price_red));
        } else if (price < 0) {
            textview.setTextColor(context.getResources().getColor(R.color.quote_price_green));
        } else {
            textview.setTextColor(context.getResources().getColor(R.color.quote_price_black));
        }
    }

    /**
     * Highlights the tapped shortcut and clears the other two by comparing view ids, so exactly
     * one of the three carries the selected background.
     */
    private void setNumberSettingBackground(HoldingViewHolder holder, TextView thisView) {
        holder.oneThird.setBackgroundResource(thisView.getId() == holder.oneThird.getId() ? R.drawable.trade_number_setting_bg :
                R.drawable.number_setting_llbg);
        holder.oneSecond.setBackgroundResource(thisView.getId() == holder.oneSecond.getId() ? R.drawable.trade_number_setting_bg :
                R.drawable.number_setting_llbg);
        holder.all.setBackgroundResource(thisView.getId() == holder.all.getId() ? R.drawable.trade_number_setting_bg :
                R.drawable.number_setting_llbg);
    }

    /**
     * Uses the default locale's symbols, so the decimal separator follows the device setting; the
     * output is only displayed, never parsed.
     */
    private String transformdouble2FormatString(double param) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(param);
    }

    /**
     * Always uses '.' and one decimal, so the text can be parsed back with Double.parseDouble.
     * Example: 1.25 rounds with DecimalFormat's default half-even mode.
     */
    private String transformdouble1FormatString(double param) {
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(param);
    }

    /**
     * Holds the row's views plus a snapshot of the order's id, direction, prices and weight taken
     * at bind time. The price subscriber reads only this snapshot.
     */
    public static class HoldingViewHolder extends RecyclerView.ViewHolder {

        public String id;
        @InjectView(R.id.tv_quote_name)
        TextView quoteNameView;

        @InjectView(R.id.tv_now_price)
        TextView nowPriceView;

        @InjectView(R.id.tv_number)
        TextView numberView;

        @InjectView(R.id.tv_profit_loss)
        TextView profitLossView;

        @InjectView(R.id.tv_avg_price)
        TextView avgPriceView;

        @InjectView(R.id.tv_cost_price)
        TextView costPriceView;

        @InjectView(R.id.tv_buy_or_sell_hint)
        ImageView buyOrSellHintView;

        @InjectView(R.id.tv_profit_loss_btn)
        TextView profitLossBtnView;

        @InjectView(R.id.tv_close_position_btn)
        TextView closePositionBtnView;

        @InjectView(R.id.tv_avg_price_open_value)
        TextView openAvgPrice;

        @InjectView(R.id.ll_trade_hold_item)
        LinearLayout tradeHoldItem;

        @InjectView(R.id.ll_operation_close_container)
        LinearLayout closeOperationContainer;

        @InjectView(R.id.ll_close_position_btn)
        LinearLayout closeBtn;

        @InjectView(R.id.iv_close_position_indicator)
        ImageView closeIndicatior;

        @InjectView(R.id.ll_trade_hold_item_show)
        LinearLayout tradeHoldItemShow;

        @InjectView(R.id.hording_order_detail)
        TextView tvHoldingOrderDetail;

        @InjectView(R.id.cb_sell_buy_spread)
        CheckBox maxSpreadCheckBox;

        @InjectView(R.id.et_sell_buy_spread)
        EditText maxSpread;

        @InjectView(R.id.iv_sell_buy_spread)
        ImageView sellBuySpread;

        @InjectView(R.id.tv_trade_sell_price)
        TextView tradeSellPrice;

        @InjectView(R.id.volume_setting)
        NumberSettingView volumeSetting;

        @InjectView(R.id.tv_one_third)
        TextView oneThird;

        @InjectView(R.id.tv_one_second)
        TextView oneSecond;

        @InjectView(R.id.tv_all)
        TextView all;

        @InjectView(R.id.tv_price_sell)
        TextView pirceSellLabel;

        @InjectView(R.id.tv_sell_buy_weight)
        TextView weightLabel;

        @InjectView(R.id.btn_buy)
        TextView buyBtn;

        @InjectView(R.id.iv_holding_price_alert)
        ImageView holdingPriceImage;

        @InjectView(R.id.ll_holding_price_alert)
        LinearLayout holdingPriceAlert;

        public String weightValue;

        private int mHeight_fold;
        private int mHeight_launch;
        /**
         * 1 selects the buy formulas in the price subscriber; any other value takes the sell
         * branch.
         */
        public int dir = 0;
        public double holdingPrice = 0;
        public double openPrice = 0;
        private double totalWeight;
        private boolean isOpen = false;

        /**
         * The close panel starts hidden; onBindViewHolder then sets it from the order's flag. The
         * holder is on the bus only while its view is attached, which bounds how long the bus
         * holds a reference to it.
         */
        public HoldingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            closeOperationContainer.setVisibility(View.GONE);
            // Every row on the screen is on the bus, so each one receives every price event and
            // filters by id; a row leaves the bus with the screen.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    BusProvider.getInstance().register(HoldingViewHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    BusProvider.getInstance().unregister(HoldingViewHolder.this);
                }
            });
        }

        /**
         * Keeps the spread input editable only while the checkbox is ticked.
         */
        @OnClick(R.id.cb_sell_buy_spread)
        public void enableMaxSpread() {
            maxSpread.setEnabled(maxSpreadCheckBox.isChecked());
        }

        /**
         * Ignores events for other ids. The weight is re-parsed from weightValue, and the quantity
         * factor is weight × event.unit ÷ getWeightByID. Any stored profit/loss rate is relative
         * to holdingPrice times that same factor, so it reduces to price difference ÷ holdingPrice
         * × 100.
         */
        @Subscribe()
        public void onHoldingOrderPriceChanged(Event.TradeCategoryChangedEvent event) {
            if (id.equals(event.id)) {
                String profitLossStr = "浮动盈亏 ";
                Category category = TradeUtil.getCategoryByTradeID(context, String.valueOf(event.id));
                double floatingProfitLoss;
                double floatingProfitLossRate;
                double costPriceTemp;
                // Buy example: holdingPrice 300, nowPrice 310 and a quantity factor of 2 give loss
                // 10×2 = 20 and rate 20 ÷ 600 × 100 ≈ 3.33. Each positive value gets an explicit
                // '+' prefix.
                if (dir == 1) {  //buy
                    floatingProfitLoss = (event.nowPrice - holdingPrice) * Double.parseDouble(weightValue) * event.unit / TradeUtil.getWeightByID(context,event.id);
                    floatingProfitLossRate = floatingProfitLoss / (holdingPrice * Double.parseDouble(weightValue) * event.unit / TradeUtil.getWeightByID(context,event.id)) * 100;
                    if (floatingProfitLoss > 0) {
                        profitLossStr += "+";
                    }
                    profitLossStr += QuoteUtil.format(floatingProfitLoss, 2) + " (";
                    if (floatingProfitLossRate > 0) {
                        profitLossStr += "+";
                    }
                    profitLossStr += QuoteUtil.format(floatingProfitLossRate, 2) + "%)";
                    profitLossView.setText(getSpannableString(profitLossStr));
                    setLossTextColor(profitLossView, floatingProfitLoss);
                    // Buy cost adds fees on both the open and the current price. Example: open
                    // 300, now 310, feeRate 0.001 gives 300 + 0.3 + 0.31 = 300.61.
                    costPriceTemp = openPrice + openPrice * event.feeRate + event.nowPrice * event.feeRate;
                    if (category.decimalDigits == 0) {
                        tradeSellPrice.setText(String.valueOf((int)event.nowPrice));
                        nowPriceView.setText(String.valueOf((int) event.nowPrice));
                        costPriceView.setText(String.valueOf((int) costPriceTemp));
                    } else if (category.decimalDigits == 2) {
                        tradeSellPrice.setText(transformdouble2FormatString(event.nowPrice));
                        nowPriceView.setText(transformdouble2FormatString(event.nowPrice));
                        costPriceView.setText(transformdouble2FormatString(costPriceTemp));
                    }
                } else {
                    // The sell side values the position at nowPrice plus fixSpread minimum price
                    // units. Example: 300 + 5 × 0.01 = 300.05, and that adjusted price is also
                    // what the price views show.
                    floatingProfitLoss = (holdingPrice - (event.nowPrice + event.fixSpread * event.minPriceUnit)) * Double.parseDouble(weightValue) * event.unit / TradeUtil.getWeightByID(context,event.id);
                    floatingProfitLossRate = floatingProfitLoss / (holdingPrice * Double.parseDouble(weightValue) * event.unit / TradeUtil.getWeightByID(context,event.id)) * 100;
                    if (floatingProfitLoss > 0) {
                        profitLossStr += "+";
                    }
                    profitLossStr += QuoteUtil.format(floatingProfitLoss, 2) + " (";
                    if (floatingProfitLossRate > 0) {
                        profitLossStr += "+";
                    }
                    profitLossStr += QuoteUtil.format(floatingProfitLossRate, 2) + "%)";
                    profitLossView.setText(getSpannableString(profitLossStr));
                    setLossTextColor(profitLossView, floatingProfitLoss);
                    // Sell cost subtracts both fees. Example: open 300, now 310, feeRate 0.001
                    // gives 300 − 0.3 − 0.31 = 299.39.
                    costPriceTemp = openPrice - (openPrice * event.feeRate) - (event.nowPrice * event.feeRate);
                    if (category.decimalDigits == 0) {
                        tradeSellPrice.setText(String.valueOf((int)(event.nowPrice + event.fixSpread * event.minPriceUnit)));
                        nowPriceView.setText(String.valueOf((int) (event.nowPrice + event.fixSpread * event.minPriceUnit)));
                        costPriceView.setText(String.valueOf((int) costPriceTemp));
                    } else if (category.decimalDigits == 2) {
                        tradeSellPrice.setText(transformdouble2FormatString(event.nowPrice + event.fixSpread * event.minPriceUnit));
                        nowPriceView.setText(transformdouble2FormatString(event.nowPrice + event.fixSpread * event.minPriceUnit));
                        costPriceView.setText(transformdouble2FormatString(costPriceTemp));
                    }

                }
            }
        }

        private String transformdouble1FormatString(double param) {
            DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            return df.format(param);
        }

        private String transformdouble2FormatString(double param) {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(param);
        }

        /**
         * Sets the whole string to 15 dp (converted to pixels) and colours only the label, through
         * the last "亏". That character ends the "浮动盈亏" prefix the subscriber always starts with;
         * without it, lastIndexOf gives -1 and the colour span would be empty.
         */
        private SpannableStringBuilder getSpannableString(String str) {
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            //设置字体大小（绝对值,单位：像素）
            builder.setSpan(new AbsoluteSizeSpan((int) DensityUtil.dp2px(context.getResources(), 15)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置字体颜色
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#878e9a")), 0, str.lastIndexOf("亏") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return builder;
        }

        /**
         * Red when the amount is positive, green when negative, black at zero.
         */
        private void setLossTextColor(TextView textview, double price) {
            if (price > 0) {
                textview.setTextColor(context.getResources().getColor(R.color.quote_price_red));
            } else if (price < 0) {
                textview.setTextColor(context.getResources().getColor(R.color.quote_price_green));
            } else {
                textview.setTextColor(context.getResources().getColor(R.color.quote_price_black));
            }
        }
    }

}
