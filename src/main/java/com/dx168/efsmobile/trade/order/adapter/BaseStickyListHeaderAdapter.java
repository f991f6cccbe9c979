package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A list of rows under sticky headers, built like a RecyclerView adapter: subclasses make and bind
 * ListViewHolders for rows and headers. A row starts a new header unless isGroup puts it in the
 * previous row's group. A row view is reused only for a row of its own view type.
 */
public abstract class BaseStickyListHeaderAdapter<T> extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private long[] groupIds;

    public BaseStickyListHeaderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract ListViewHolder onCreateMainViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindMainViewHolder(ListViewHolder holder, int position);

    protected abstract ListViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerViewType);

    protected abstract void onBindHeaderViewHolder(ListViewHolder holder, int position);

    protected abstract boolean isGroup(int prePosition, int position);

    protected int getHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(false, position, convertView, parent);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return bind(true, position, convertView, parent);
    }

    private View bind(boolean header, int position, View convertView, ViewGroup parent) {
        int viewType = header ? getHeaderItemViewType(position) : getItemViewType(position);
        ListViewHolder holder = reusable(convertView, viewType);
        if (holder == null) {
            holder = header ? onCreateHeaderViewHolder(parent, viewType) : onCreateMainViewHolder(parent, viewType);
            holder.viewType = viewType;
            holder.itemView.setTag(holder);
        }
        if (header) {
            onBindHeaderViewHolder(holder, position);
        } else {
            onBindMainViewHolder(holder, position);
        }
        return holder.itemView;
    }

    private static ListViewHolder reusable(View convertView, int viewType) {
        if (convertView != null && convertView.getTag() instanceof ListViewHolder) {
            ListViewHolder holder = (ListViewHolder) convertView.getTag();
            return holder.viewType == viewType ? holder : null;
        }
        return null;
    }

    /**
     * The position of the first row of the position's group.
     */
    @Override
    public long getHeaderId(int position) {
        if (groupIds == null || groupIds.length != getCount()) {
            groupIds = new long[getCount()];
            for (int i = 0; i < groupIds.length; i++) {
                groupIds[i] = i > 0 && isGroup(i - 1, i) ? groupIds[i - 1] : i;
            }
        }
        return groupIds[position];
    }

    @Override
    public void notifyDataSetChanged() {
        notifyDataSetChanged(true);
    }

    /**
     * Redraws the list; dataChanged false when only the look of the rows changed, so the groups
     * stay as they were.
     */
    public void notifyDataSetChanged(boolean dataChanged) {
        if (dataChanged) {
            groupIds = null;
        }
        super.notifyDataSetChanged();
    }
}
