/*
 * Binds the caller's list of shortcut items to the grid, one TextView per cell holding both the
 * label and its icon, and forwards cell taps to the listener set with setOnItemClickListener. The
 * list is kept by reference, so after changing it the caller must call the adapter's notify
 * methods.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.entity.HomeRecycleItem;

import java.util.List;

/**
 * The home screen's shortcut grid: each item shows its icon above its text, and a tap is handed
 * to the listener with the item's position.
 */
public class HomeTopRecycleAdapter extends RecyclerView.Adapter<HomeTopRecycleAdapter.ItemHolder> {
    private final Context context;
    private final List<HomeRecycleItem> items;
    private OnItemClickListener onItemClickListener;

    public HomeTopRecycleAdapter(Context context, List<HomeRecycleItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.home_top_recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        HomeRecycleItem item = items.get(position);
        holder.text.setText(item.getText());
        // The icon goes in the top compound drawable and 0 leaves the other sides empty, so a
        // single TextView draws the icon above the text.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on every tap, so a listener set after binding still takes
                // effect.
                if (onItemClickListener != null) {
                    // The position is read at tap time, not taken from binding, so it stays right
                    // after items move; it is NO_POSITION (-1) if the holder was removed in the
                    // meantime.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ItemHolder(View itemView) {
            super(itemView);
            // The root of the item layout must itself be a TextView, or this cast fails.
            text = (TextView) itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
