/*
 * Lists weight options as rows, each showing the option string followed by the unit. The row at
 * selectedIndex is colored red and the others white, and the first row hides its divider. A tap
 * stores the tapped position as selectedIndex and passes the view, holder and position to the
 * OnItemClickListener. The adapter itself never notifies, so colors change only when rows are
 * bound again. WeightTypeHolder caches view lookups by id and offers chained setters.
 */
package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;

import java.util.ArrayList;
import java.util.List;

public class WeightTypeAdapter extends RecyclerView.Adapter<WeightTypeAdapter.WeightTypeHolder> {

    public static final int DEFAULT_SELECTED_TEXT_COLOR = R.color.profit_loss_red;
    public static final int DEFAULT_TEXT_COLOR_RES = android.R.color.white;

    /**
     * The constructor and setDatas keep the caller's own list rather than a copy, and neither
     * notifies the RecyclerView.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * Stays "" when the constructor gets a null or empty unit, so rows never end in "null".
     */
    private String unit = "";
    /**
     * Index of the highlighted row, 0 by default; setSelectedIndex stores it without redrawing.
     */
    private int selectedIndex = 0;
    private Context context;

    public WeightTypeAdapter(Context context, List<String> datas, String unit) {
        this.context = context;
        this.datas = datas;
        if (!TextUtils.isEmpty(unit)) {
            this.unit = unit;
        }
    }

    public List<String> getDatas() {
        return datas;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public WeightTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return WeightTypeHolder.createViewHolder(context, parent, R.layout.item_weight_type);
    }

    @Override
    public void onBindViewHolder(final WeightTypeHolder holder, final int position) {
        // Only the first row hides its divider, and it uses INVISIBLE so the divider still takes
        // up its space.
        if (position == 0) {
            holder.getView(R.id.divider_weight_type).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.divider_weight_type).setVisibility(View.VISIBLE);
        }

        // Both branches set the same text; only the color differs.
        if (position != selectedIndex) {
            holder.setText(R.id.tv_weight_type, datas.get(position) + unit)
                    .setTextColorRes(R.id.tv_weight_type, DEFAULT_TEXT_COLOR_RES);
        } else {
            holder.setText(R.id.tv_weight_type, datas.get(position) + unit)
                    .setTextColorRes(R.id.tv_weight_type, DEFAULT_SELECTED_TEXT_COLOR);
        }
        // The listener captures the bound position; tapping row 2, for example, sets selectedIndex
        // to 2 and then reports position 2.
        holder.setOnClickListener(R.id.tv_weight_type, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedIndex(position);
                if (listener != null) {
                    listener.onItemClick(view, holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public static class WeightTypeHolder extends RecyclerView.ViewHolder {

        private Context context;
        /**
         * Views found by id, kept after their first lookup so later setters skip findViewById.
         */
        private SparseArray<View> mViews;
        private View convertView;

        public WeightTypeHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.convertView = itemView;
            mViews = new SparseArray<>();
        }

        public static WeightTypeHolder createViewHolder(Context context, View itemView) {
            return new WeightTypeHolder(context, itemView);
        }

        public static WeightTypeHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new WeightTypeHolder(context, itemView);
        }

        /**
         * Returns the cached view, or finds it in convertView and caches it. The cast is
         * unchecked, so the caller's T must match the view's real class or a ClassCastException
         * appears at the caller's assignment.
         */
        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        /**
         * Each setter returns the holder so calls can be chained, as onBindViewHolder does.
         */
        public WeightTypeHolder setText(int viewId, String text) {
            TextView tv = getView(viewId);
            tv.setText(text);
            return this;
        }

        /**
         * Takes a color value, whereas setTextColorRes takes a color resource id and resolves it
         * through the holder's context.
         */
        public WeightTypeHolder setTextColor(int viewId, int textColor) {
            TextView view = getView(viewId);
            view.setTextColor(textColor);
            return this;
        }

        public WeightTypeHolder setTextColorRes(int viewId, @ColorRes int textColorRes) {
            TextView view = getView(viewId);
            view.setTextColor(context.getResources().getColor(textColorRes));
            return this;
        }

        public WeightTypeHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            View view = getView(viewId);
            view.setOnClickListener(listener);
            return this;
        }
    }


    /**
     * Read at tap time, so it may be set after binding; while it is null, taps only update
     * selectedIndex.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, WeightTypeHolder holder, int position);
    }
}
