/*
 * Binds one row per StopProfitLossOrder from list_item_profit_loss. setData keeps the given list
 * and redraws every row, and the cancel tap of a row is passed to the listener with that row's
 * order. A null state marks an order still waiting; only such rows show the cancel button.
 */
package com.dx168.efsmobile.trade.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.trade.model.StopProfitLossOrder;
import com.dx168.trade.model.enums.StopProfitLossStateType;

import java.util.ArrayList;
import java.util.List;

/**
 * A holding's stop profit/loss orders: when set, the units, both prices and the state; a waiting
 * one can be cancelled.
 */
public class ProfitLossRecycleAdapter extends RecyclerView.Adapter<ProfitLossRecycleAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so getItemCount works before setData; setData must not be given null, since
     * getItemCount reads its size.
     */
    private List<StopProfitLossOrder> data = new ArrayList<>();
    private OnStopProfitLossOrderListener listener;

    public ProfitLossRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<StopProfitLossOrder> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnStopProfitLossOrderListener(OnStopProfitLossOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_profit_loss, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StopProfitLossOrder order = data.get(position);
        holder.time.setText(order.getDateTime().toString("MM-dd HH:mm:ss"));
        holder.number.setText(order.getDelegateNumber() + "kg");
        // A price of 0 means that side is not set and is shown as "--"; the same holds for the
        // loss price below.
        holder.profit.setText(order.upPrice == 0 ? "--" : String.valueOf(order.upPrice));
        holder.loss.setText(order.downPrice == 0 ? "--" : String.valueOf(order.downPrice));
        // A null state reads "等待触发" (waiting), TRIGGERED reads "已触发", and any other state reads
        // "已撤销".
        holder.state.setText(order.state == null ? "等待触发" : order.state == StopProfitLossStateType.TRIGGERED ? "已触发" : "已撤销");
        holder.cancel.setVisibility(order.state == null ? View.VISIBLE : View.GONE);
        // The listener is read at tap time, so one set after binding still applies; the order is
        // the one captured for this row.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(order);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView number;
        final TextView profit;
        final TextView loss;
        final TextView state;
        final TextView cancel;

        ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            number = (TextView) itemView.findViewById(R.id.tv_number);
            profit = (TextView) itemView.findViewById(R.id.tv_stop_profit_price);
            loss = (TextView) itemView.findViewById(R.id.tv_stop_loss_price);
            state = (TextView) itemView.findViewById(R.id.tv_status);
            cancel = (TextView) itemView.findViewById(R.id.cancel_bid);
        }
    }

    public interface OnStopProfitLossOrderListener {
        void onCancel(StopProfitLossOrder order);
    }
}
