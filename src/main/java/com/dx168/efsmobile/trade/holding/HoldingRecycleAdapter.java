/*
 * Feeds the holdings list. Each row shows one open position with its direction, prices, quantity
 * and floating profit or loss, plus two buttons whose clicks are passed to an OnHoldingListener.
 * setData keeps only orders whose quote id has a known category, copies them into a new list and
 * rebinds. onBindViewHolder, getItem, getItemCount and getTotalCost all read that filtered list.
 * Rows colour values red for a rise, green for a fall and black when unchanged.
 */
package com.dx168.efsmobile.trade.holding;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.trade.model.HoldingOrder;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class HoldingRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnHoldingListener onHoldingListener;
    /**
     * The only view type, returned for every position.
     */
    private static final int VIEW_TYPE_MAIN = 1;

    /**
     * Null until setData runs; getItem and getItemCount treat null and empty alike.
     */
    private List<HoldingOrder> data;
    private Context context;

    public void setOnHoldingListener(OnHoldingListener onHoldingListener) {
        this.onHoldingListener = onHoldingListener;
    }

    public HoldingRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HoldingOrder> data) {
        // Orders whose quote id has no category are dropped, so row binding can read the
        // category's digits. The new list means later edits to the caller's list are not seen
        // here.
        this.data = Lists.newArrayList(Iterables.filter(data, new Predicate<HoldingOrder>() {
            @Override
            public boolean apply(HoldingOrder input) {
                return CategoryHelper.getCategoryById(context, input.getQuoteId()) != null;
            }
        }));
        notifyDataSetChanged();
    }

    /**
     * Sums cost times quantity, using goodsNum for buys and rhNumber for sells and skipping any
     * other direction. E.g. a buy at 10.5 × 2 plus a sell at 3 × 4 totals 33.0, which is formatted
     * with two digits. Null or empty data returns an empty string.
     */
    public String getTotalCost() {
        String s = "";
        if (data != null && data.size() != 0) {
            double totalCost = 0.0;
            for (HoldingOrder holdingOrder : data) {
                if (holdingOrder.getBuyOrSalType() == BuyOrSalType.BUY) {
                    totalCost += holdingOrder.consultCost * holdingOrder.goodsNum;
                } else if (holdingOrder.getBuyOrSalType() == BuyOrSalType.SELL) {
                    totalCost += holdingOrder.consultCost * holdingOrder.rhNumber;
                }
            }
            s = QuoteUtil.format(totalCost, 2);
        }
        return s;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_MAIN;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HoldingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trade_list_item_holding, parent, false));
    }

    /**
     * Positive values are red, negative green and zero black; setLossTextColor below applies the
     * same rule to the profit-loss text.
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

    private void setLossTextColor(TextView textview, double price) {
        if (price > 0) {
            textview.setTextColor(context.getResources().getColor(R.color.quote_price_red));
        } else if (price < 0) {
            textview.setTextColor(context.getResources().getColor(R.color.quote_price_green));
        } else {
            textview.setTextColor(context.getResources().getColor(R.color.quote_price_black));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HoldingOrder order = getItem(position);

        Category category = CategoryHelper.getCategoryById(context, order.getQuoteId());

        HoldingViewHolder holder = (HoldingViewHolder) viewHolder;

        // Buys show the buy-side average price and goodsNum, and sells the sell-side average and
        // rhNumber, the same quantities getTotalCost uses.
        if (order.getBuyOrSalType() == BuyOrSalType.BUY) {
            holder.buyOrSellHintView.setImageResource(R.drawable.icon_his_buy);
            holder.avgPriceView.setText(QuoteUtil.format(order.bavgPrice, category.decimalDigits));
            holder.buyOrSellHintView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_order_buy));
            holder.numberView.setText(String.valueOf(order.goodsNum));
        } else {
            holder.buyOrSellHintView.setImageResource(R.drawable.icon_his_sell);
            holder.avgPriceView.setText(QuoteUtil.format(order.savgPrice, category.decimalDigits));
            holder.numberView.setText(String.valueOf(order.rhNumber));
            holder.buyOrSellHintView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_order_sell));
        }

        holder.quoteNameView.setText(order.swareName);
        // Only positive amounts get an explicit plus. The text is the label, then the amount, then
        // the flatScale percentage, each number formatted to two digits.
        String lossResult = "浮动盈亏 ";
        if (order.consultFlat > 0) {
            lossResult += "+";
        }
        lossResult += QuoteUtil.format(order.consultFlat, 2) + " " + QuoteUtil.format(order.flatScale, 2) + "%";
        holder.profitLossView.setText(getSpannableString(lossResult));
        setLossTextColor(holder.profitLossView, order.consultFlat);
        holder.costPriceView.setText(QuoteUtil.format(order.consultCost, category.decimalDigits));
        if (category != null) {
            holder.nowPriceView.setText(QuoteUtil.format(order.newPrice, category.decimalDigits));
        } else {
            holder.nowPriceView.setText(String.valueOf(order.newPrice));
        }

        // A prePrice of 0.0 means there is no reference price yet, so the price is replaced by a
        // placeholder in black. Otherwise the colour follows newPrice minus prePrice, e.g. 101
        // against 100 gives +1 and red.
        if (order.prePrice == 0.0d) {
            holder.nowPriceView.setTextColor(context.getResources().getColor(R.color.quote_price_black));
            holder.nowPriceView.setText("获取中");
        } else {
            setTextColor(holder.nowPriceView, order.newPrice - order.prePrice);
        }

        // The tag holds the position at bind time, and the click uses it to look up the order in
        // data. notifyDataSetChanged in setData rebinds the rows so the tags follow the new list.
        // Listeners are replaced on every bind, so a recycled holder never keeps an old row's
        // handler.
        holder.profitLossBtnView.setTag(position);
        holder.profitLossBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trace engine's enter and exit calls bracket the handler body; when no
                // listener is set, the click does nothing.
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (onHoldingListener != null) {
                    HoldingOrder theOrder = data.get((Integer) view.getTag());
                    onHoldingListener.onSetProfitLoss(theOrder);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.closePositionBtnView.setTag(position);
        holder.closePositionBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (onHoldingListener != null) {
                    HoldingOrder theOrder = data.get((Integer) view.getTag());
                    onHoldingListener.onCloseBid(theOrder);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    public HoldingOrder getItem(int position) {
        // Returns null for null or empty data; other out-of-range positions go straight to
        // List.get.
        return data == null || data.size() == 0 ? null : data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null || data.size() == 0 ? 0 : data.size();
    }

    public static class HoldingViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tv_buy_or_sell_hint)
        ImageView buyOrSellHintView;
        @InjectView(R.id.tv_quote_name)
        TextView quoteNameView;
        @InjectView(R.id.tv_profit_loss)
        TextView profitLossView;
        @InjectView(R.id.tv_cost_price)
        TextView costPriceView;
        @InjectView(R.id.tv_now_price)
        TextView nowPriceView;
        @InjectView(R.id.tv_avg_price)
        TextView avgPriceView;
        @InjectView(R.id.tv_number)
        TextView numberView;
        @InjectView(R.id.tv_profit_loss_btn)
        TextView profitLossBtnView;
        @InjectView(R.id.tv_close_position_btn)
        TextView closePositionBtnView;

        public HoldingViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the annotated fields from itemView, so every listed id must exist
            // in the row layout.
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Each method receives the order of the row whose button was clicked.
     */
    public interface OnHoldingListener {
        void onSetProfitLoss(HoldingOrder holdingOrder);

        void onCloseBid(HoldingOrder holdingOrder);
    }

    /**
     * The whole text gets an absolute 15 dp size, converted to pixels. Grey covers the text from
     * the start through the last 亏; in 浮动盈亏 +12.50 3.20% that is indices 0 to 3, the four label
     * characters. The numbers after it keep the colour set by setLossTextColor.
     */
    private SpannableStringBuilder getSpannableString(String content) {
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        text.setSpan(new AbsoluteSizeSpan((int) DensityUtil.dp2px(context.getResources(), 15)), 0, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#878e9a")), 0, content.lastIndexOf("亏") + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        return text;
    }

}
