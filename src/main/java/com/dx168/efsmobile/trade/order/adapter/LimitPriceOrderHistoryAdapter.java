/*
 * Shows limit-price orders as rows grouped under date headers, and gives the row just past the
 * last order that order's header. Each order's date goes through DateUtil to make a header id, and
 * isDoGroup puts two positions in one group when their ids are equal. Each order row shows side,
 * product, time, weight and prices. HandleState then picks either a cancel button or a final
 * status. Tapping cancel hands the bound order to the registered OnCancelBidListener, while
 * setData replaces the list and addData appends to it.
 */
package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.utils.DateUtil;
import com.dx168.trade.model.gg.LimitPriceOrder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class LimitPriceOrderHistoryAdapter extends OrderHistoryAdapter {

    private static final String TAG = "ContractNodeAdapter";

    /**
     * Once setData runs, this holds the caller's own list rather than a copy; if setData is given
     * null, getItemCount and getItem treat the list as empty.
     */
    private List<LimitPriceOrder> data = new ArrayList<>();

    private OnCancelBidListener onCancelBidListener;

    /**
     * Drawable ids for the side icon: bgBuy is used when dir is 1, and bgSell for any other dir.
     */
    int bgBuy = R.drawable.icon_his_buy;
    int bgSell = R.drawable.icon_his_sell;

    public LimitPriceOrderHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the given list itself and redraws, so later addData calls append to that same list
     * object.
     */
    public void setData(List<LimitPriceOrder> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the date-based header id of row i. When i equals the size, which is the row just
     * after the last order, it reuses the last order's id so that row joins the final group; for
     * example, with 3 orders i=3 reads order 2. A null or empty list, or any other i, gives 0.
     */
    @Override
    public long getHeaderId(int i) {
        long headId = 0;
        if (data != null && data.size() > i) {
            headId = DateUtil.transformDataToHeaderId(data.get(i).getODate());
        } else if (data != null && data.size() == i && data.size() > 0) {
            headId = DateUtil.transformDataToHeaderId(data.get(i - 1).getODate());
        }
        return headId;
    }

    /**
     * With no list held yet, the given list becomes the data through setData; otherwise its items
     * are appended to the held list and the boolean notifyDataSetChanged overload is called with
     * true.
     */
    public void addData(List<LimitPriceOrder> list) {
        if (data == null) {
            setData(list);
        } else {
            data.addAll(list);
            notifyDataSetChanged(true);
        }
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    protected ListViewHolder onDoCreateHeaderViewHolder(ViewGroup viewGroup, int headerViewType) {
        Log.i(TAG, "------onCreateHeaderViewHolder");
        return new HeaderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_header_normal, viewGroup, false));
    }

    @Override
    protected void onDoBindHeaderViewHolder(ListViewHolder holder, int position) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        LimitPriceOrder item = data.get(position);
        DateTime dt;
        try {
            dt = new DateTime(data.get(position).getODate());
        } catch (Exception e) {
            dt = new DateTime(data.get(position).getODate());
        }

        // Appends （今日） to the YYYY年MM月dd日 date only when both the year and the day-of-year match
        // the current time.
        if (dt.year().get() == DateTime.now().year().get() && dt.dayOfYear().get() == DateTime.now().dayOfYear().get())
            viewHolder.headerView.setText(dt.toString("YYYY年MM月dd日") + "（今日）");
        else
            viewHolder.headerView.setText(dt.toString("YYYY年MM月dd日"));
        // The icon is ic_header_out when the inherited headerIds collection contains this row's
        // header id, and ic_header_in otherwise.
        if (headerIds.contains(getHeaderId(position))) {
            viewHolder.iconView.setImageResource(R.drawable.ic_header_out);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.ic_header_in);
        }
    }

    @Override
    protected ListViewHolder onDoCreateMainViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "------onCreateMainViewHolder");
        return new ContractNodeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_limit_price_order_history, parent, false));
    }

    @Override
    protected void onDoBindMainViewHolder(ListViewHolder holder, final int position) {
        ContractNodeViewHolder viewHolder = (ContractNodeViewHolder) holder;
        // Binds nothing when the list is empty; otherwise position is used directly as the index
        // into data.
        if (data.size() > 0) {
            LimitPriceOrder dataItem = data.get(position);
            final int drawable;
            if (dataItem.dir == 1) {
                drawable = bgBuy;
            } else {
                drawable = bgSell;
            }
            viewHolder.tvBuyOrSellHint.setBackgroundResource(drawable);
            viewHolder.tvCategory.setText(TradeUtil.getProductName(getContext(), dataItem.ID));
            viewHolder.tvOrderTime.setText(DateUtil.formatHour(dataItem.getODate()));
            viewHolder.tvQuality.setText(String.valueOf(dataItem.weight) + "kg");
            viewHolder.tvStopProfitPrice.setText(String.valueOf(dataItem.TPPrice));
            viewHolder.tvStopLossPrice.setText(String.valueOf(dataItem.SLPrice));
            viewHolder.tvLimitPrice.setText(dataItem.OPrice + "");

            Log.d("wzTest", "handleState: " + dataItem.HandleState + " " + "position"
                    + ": "
                    + position + " OrderID" +
                    ": "
                    + dataItem.OrderID);

            // HandleState 0 and 1 show the cancel button, 2 shows 已成交, and 3 shows 已撤销. Any other
            // value changes neither view, so both keep whatever the previously bound row left on
            // this recycled holder.
            switch (dataItem.HandleState) {
                //委托中，初始化
                case 0:
                case 1:
                    //撤单
                    viewHolder.cancelBid.setVisibility(View.VISIBLE);
                    // Stores the row's position in the button's tag, and the click handler reads
                    // it back from there instead of from the bind argument.
                    viewHolder.cancelBid.setTag(position);
                    viewHolder.tvStatus.setVisibility(View.GONE);
                    viewHolder.cancelBid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            if (onCancelBidListener != null) {
                                // Ignores the tap if the list has been emptied since binding;
                                // otherwise the order at the tagged position goes to the listener.
                                if (data.size() <= 0) {
                                    return;
                                }
                                onCancelBidListener.onCancelBid(data.get(position));
                            }
                        }
                    });
                    break;
                case 2:
                    //完成
                    viewHolder.cancelBid.setVisibility(View.GONE);
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvStatus.setText("已成交");
                    break;
                case 3:
                    //撤单
                    viewHolder.cancelBid.setVisibility(View.GONE);
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvStatus.setText("已撤销");

                    break;
            }
        }
    }

    private String formatMoney(double money) {
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##.0#");
        return decimalFormat.format(money);
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as 0 rows.
        return data == null || data.isEmpty() ? 0 : data.size();
    }

    @Override
    public LimitPriceOrder getItem(int position) {
        // Returns null for a null or empty list; otherwise position must lie within the list, or
        // get throws.
        return data == null || data.isEmpty() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    protected boolean isDoGroup(int prePosition, int position) {
        return getHeaderId(prePosition) == getHeaderId(position);
    }

    /**
     * Header holder; ButterKnife.inject fills the date text and icon fields by looking up their
     * ids in itemView.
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
     * Order row holder; ButterKnife.inject fills each annotated field from its id in itemView when
     * the holder is constructed.
     */
    public static class ContractNodeViewHolder extends ListViewHolder {

        @InjectView(R.id.tv_category)
        TextView tvCategory;
        @InjectView(R.id.tv_order_time)
        TextView tvOrderTime;
        @InjectView(R.id.tv_quality)
        TextView tvQuality;
        @InjectView(R.id.tv_stop_profit_price)
        TextView tvStopProfitPrice;
        @InjectView(R.id.tv_stop_loss_price)
        TextView tvStopLossPrice;
        @InjectView(R.id.cancel_bid)
        TextView cancelBid;
        @InjectView(R.id.ll_parent)
        LinearLayout llParent;
        @InjectView(R.id.tv_buy_or_sell_hint)
        ImageView tvBuyOrSellHint;
        @InjectView(R.id.tv_limit_price)
        TextView tvLimitPrice;
        @InjectView(R.id.tv_status)
        TextView tvStatus;

        public ContractNodeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Receives the order whose cancel button was tapped; only rows in HandleState 0 or 1 show that
     * button.
     */
    public interface OnCancelBidListener {
        public void onCancelBid(LimitPriceOrder limitPriceOrder);
    }

    /**
     * The click handler reads this field at tap time, so it may be set after rows are bound; while
     * it is null, cancel taps do nothing.
     */
    public void setOnCancelBidListener(OnCancelBidListener onCancelBidListener) {
        this.onCancelBidListener = onCancelBidListener;
    }
}
