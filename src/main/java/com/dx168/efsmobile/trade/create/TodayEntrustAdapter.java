/*
 * Shows limit-price orders in a RecyclerView, one row per order with direction icon, name, time,
 * weight, stop prices, order price and status. Rows whose HandleState is 0 or 1 get a visible
 * cancel button, and tapping it hands that row's order to the registered OnCancelBidListener. The
 * order list comes in through setData.
 */
package com.dx168.efsmobile.trade.create;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.util.LimitOrderUtil;
import com.dx168.trade.model.gg.LimitPriceOrder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TodayEntrustAdapter extends RecyclerView.Adapter<TodayEntrustAdapter.TodayEntrustViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private List<LimitPriceOrder> data = new ArrayList<>();
    private Context context;
    private Resources mResources;
    /**
     * Direction icons: dir 1 uses bgBuy, any other value uses bgSell.
     */
    int bgBuy = R.drawable.icon_his_buy;
    int bgSell = R.drawable.icon_his_sell;
    private OnCancelBidListener onCancelBidListener;

    public void setOnCancelBidListener(OnCancelBidListener onCancelBidListener) {
        this.onCancelBidListener = onCancelBidListener;
    }

    public TodayEntrustAdapter(Context context) {
        this.context = context;
        mResources = context.getResources();
    }

    @Override
    public TodayEntrustViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodayEntrustViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_limit_price_order, parent, false));
    }

    @Override
    public void onBindViewHolder(TodayEntrustViewHolder holder, int position) {
        // This initial true is always overwritten below from HandleState.
        boolean showCancel = true;
        LimitPriceOrder dataItem = data.get(position);

        //买卖方向
        int drawable = dataItem.dir==1?bgBuy:bgSell;
        holder.tvBuyOrSellHint.setBackgroundResource(drawable);
        //类型
        holder.tvCategory.setText(dataItem.Name);
        //时间
        holder.tvTime.setText(new DateTime(dataItem.getODate()).toString("HH:mm:ss"));
        //委托数量
        holder.tvDelegateNumber.setText(String.valueOf(dataItem.weight) + "kg");
        //止赢价格
        holder.tvStopProfitPrice.setText(String.valueOf(dataItem.TPPrice));
        //止损价格
        holder.tvStopLossPrice.setText(String.valueOf(dataItem.SLPrice));
        //委托价格
        holder.tvDelegatePrices.setText(String.valueOf("" + dataItem.OPrice));
        //状态

        showCancel = dataItem.HandleState == 1 || dataItem.HandleState == 0;

        // The status text is derived from LimitType, not from HandleState.
        holder.tvStatus.setText(LimitOrderUtil.getLimitOrderStatusText(dataItem.LimitType));

        //撤单按钮
        if (showCancel) {
            holder.cancelBid.setVisibility(View.VISIBLE);
            // The position is stored in the tag and read back on click, so a tap uses the position
            // from this row's most recent bind.
            holder.cancelBid.setTag(position);
            holder.cancelBid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    int position = (int) v.getTag();
                    if (onCancelBidListener != null) {
                        onCancelBidListener.onCancelBid(data.get(position));
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // Both branches set size and color because recycled rows otherwise keep the previous
            // row's styling: smaller gray text beside the cancel button, larger text in another
            // color without it.
            holder.tvStatus.setTextSize(12);
            holder.tvStatus.setTextColor(mResources.getColor(R.color.delegate_gray));
        }else {
            holder.cancelBid.setVisibility(View.GONE);
            holder.tvStatus.setTextSize(15);
            holder.tvStatus.setTextColor(mResources.getColor(R.color.quote_title_bg_normal));
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<LimitPriceOrder> LimitPriceOrders) {
        // Keeps the caller's list object itself and does not notify observers here, so the caller
        // has to refresh the view.
        data = LimitPriceOrders;
    }

    public static class TodayEntrustViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tv_buy_or_sell_hint)
        ImageView tvBuyOrSellHint;
        @InjectView(R.id.tv_category)
        TextView tvCategory;
        @InjectView(R.id.tv_time)
        TextView tvTime;
        @InjectView(R.id.tv_delegate_number)
        TextView tvDelegateNumber;
        @InjectView(R.id.tv_stop_profit_price)
        TextView tvStopProfitPrice;
        @InjectView(R.id.tv_stop_loss_price)
        TextView tvStopLossPrice;
        @InjectView(R.id.tv_delegate_prices)
        TextView tvDelegatePrices;
        @InjectView(R.id.tv_status)
        TextView tvStatus;

        @InjectView(R.id.ll_bailMoneyContainer)
        LinearLayout llBailMoneyContainer;

        @InjectView(R.id.cancel_bid)
        TextView cancelBid;



        public TodayEntrustViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated view fields from the inflated row layout.
            ButterKnife.inject(this, itemView);

        }



    }

    /**
     * Implemented by the host to cancel an order; it receives the order at the tapped row's bound
     * position.
     */
    public interface OnCancelBidListener {
        void onCancelBid(LimitPriceOrder bid);
    }

}
