/*
 * Wraps a sticky-header list so it always ends with one extra load-more footer row. getCount is
 * the subclass's item count plus one, and the last position gets its own view type, header id and
 * group rule. The final methods send real rows to the onDo hooks a subclass implements, and give
 * the lone footer a blank Space header when there are no items. A LoadType state picks the
 * footer's text and spinner, and flag blocks a new page request until a redraw has finished.
 * Tapping the footer calls onLoading and then the listener, and the caller later reports onFinish,
 * onError, onLoadedAll or onHideLoading.
 */
package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.order.widget.LoadMoreStickyListView;

public abstract class LoadMoreStickyListAdapter<T> extends BaseStickyListHeaderAdapter<T> {

    /**
     * Fixed view type numbers for the footer row and for the header used when there are no items;
     * a subclass view type equal to either would be routed to the wrong holder.
     */
    private static final int LOAD_MORE_VIEW_TYPE = 39030;
    private static final int SPACE_HEADER_VIEW_TYPE = 39029;

    private static final String TAG = "LMoreStickyListAdapter";

    private LoadMoreStickyListView.OnLoadMoreListener onLoadMoreListener;
    private LoadType loadType = LoadType.NORMAL;

    //界面刷新完成前为false，避免重复触发加载更多
    private boolean flag = true;
    /**
     * Created on the constructing thread, so the runnables posted below run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    public LoadMoreStickyListAdapter(Context context) {
        super(context);
    }

    public void setOnLoadMoreListener(LoadMoreStickyListView.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    protected final ListViewHolder onCreateMainViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "------onCreateMainViewHolder");
        if (viewType == getLoadMoreViewType()) {
            return new LoadMoreViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_load_more, parent, false));
        } else {
            return onDoCreateMainViewHolder(parent, viewType);
        }
    }

    @Override
    protected final int getHeaderItemViewType(int position) {
        // With no items the only row is the footer, so its header takes the space type.
        if (getItemCount() == 0)
            return SPACE_HEADER_VIEW_TYPE;
        else
            return getHeaderItemType(position);
    }

    /**
     * Hook for subclasses that have several header types; the default returns 0.
     */
    protected int getHeaderItemType(int position) {
        return 0;
    }

    @Override
    protected final boolean isGroup(int prePosition, int position) {
        // The footer always counts as grouped with the row before it; every other pair defers to
        // isDoGroup.
        return position == getCount() - 1 ? true : isDoGroup(prePosition, position);
    }

    @Override
    protected final ListViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int headerViewType) {
        // With no items the header is an empty Space view, and onBindHeaderViewHolder then skips
        // binding, so the subclass never receives that holder.
        if (getItemCount() == 0) {
            Space space = new Space(getContext());
            return new SpaceViewHolder(space);
        } else {
            return onDoCreateHeaderViewHolder(viewGroup, headerViewType);
        }
    }

    @Override
    protected final void onBindHeaderViewHolder(ListViewHolder holder, int position) {
        if (getItemCount() > 0)
            onDoBindHeaderViewHolder(holder, position);
    }

    @Override
    protected final void onBindMainViewHolder(ListViewHolder holder, int position) {
        // Only the last position has the footer view type, so only it reaches
        // onBindLoadMoreViewHolder.
        if (getItemViewType(position) == getLoadMoreViewType()) {
            onBindLoadMoreViewHolder(holder, position);
        } else {
            onDoBindMainViewHolder(holder, position);
        }
    }

    public void onBindLoadMoreViewHolder(ListViewHolder holder, int position) {
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
        // HIDE hides both the spinner and the text. The other states show the text and set the
        // text and the spinner.
        loadMoreViewHolder.loadMoreView.setVisibility(View.VISIBLE);
        // The text is made visible first because a recycled footer may have been hidden by an
        // earlier HIDE bind.
        switch (loadType) {
            case HIDE:
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                loadMoreViewHolder.loadMoreView.setVisibility(View.GONE);
                break;
            case NORMAL:
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                loadMoreViewHolder.loadMoreView.setText("点击获取更多");
                break;
            case LOADING:
                loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                loadMoreViewHolder.loadMoreView.setText("正在获取更多......");
                break;
            case ERROR:
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                loadMoreViewHolder.loadMoreView.setText("获取失败，点击重新获取");
                break;
            case LOADED_ALL:
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                loadMoreViewHolder.loadMoreView.setText("已获取完所有数据");
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last index, getCount()-1, is always the footer; with 5 items, for example, position
        // 5 is the footer.
        return position == getCount() - 1 ? getLoadMoreViewType() : super.getItemViewType(position);
    }

    @Override
    public final int getCount() {
        // One more than the item count, so even an empty list shows the footer.
        return getItemCount() + 1;
    }

    @Override
    public long getHeaderId(int i) {
        // The footer borrows the previous row's header id so it sticks under the last group; with
        // 5 items, i=5 reads header 4. With no items, i-1 is -1.
        return i == getCount() - 1 ? super.getHeaderId(i - 1) : super.getHeaderId(i);
    }

    /**
     * Number of real rows, not counting the footer.
     */
    protected abstract int getItemCount();

    protected abstract ListViewHolder onDoCreateHeaderViewHolder(ViewGroup viewGroup, int headerViewType);

    protected abstract void onDoBindHeaderViewHolder(ListViewHolder holder, final int position);

    protected abstract ListViewHolder onDoCreateMainViewHolder(ViewGroup parent, int viewType);

    protected abstract void onDoBindMainViewHolder(ListViewHolder holder, int position);

    protected abstract boolean isDoGroup(int prePosition, int position);

    //加载更多item的view type
    public int getLoadMoreViewType() {
        return LOAD_MORE_VIEW_TYPE;
    }

    @Override
    public void notifyDataSetChanged() {
        flag = false;
        if (loadType == LoadType.LOADING) {
            loadType = LoadType.NORMAL;
        }
        super.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flag = true;
            }
        }, 0);
    }

    public void onLoading() {
        // Uses the boolean overload rather than the no-argument override above, because that
        // override would turn LOADING straight back into NORMAL; flag then stays false until a
        // later notify or onError.
        flag = false;
        loadType = LoadType.LOADING;
        notifyDataSetChanged(false);
    }

    public void onError() {
        // onLoading left flag false, and the posted runnable sets it again so a tap can retry.
        loadType = LoadType.ERROR;
        notifyDataSetChanged(false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flag = true;
            }
        }, 0);
    }

    public void onFinish() {
        // Going through the no-argument override also restores flag after the redraw.
        loadType = LoadType.NORMAL;
        notifyDataSetChanged();
    }

    public void onLoadedAll() {
        // Changes the state without redrawing, so the footer text updates at its next bind; from
        // then on isShouldRequestNextPage returns false until another call changes the state.
        loadType = LoadType.LOADED_ALL;
    }

    public void onHideLoading() {
        // HIDE hides the footer, but isShouldRequestNextPage still returns true while flag is set.
        loadType = LoadType.HIDE;
        notifyDataSetChanged();
    }

    public final boolean isShouldRequestNextPage() {
        Log.d(TAG, "isShouldRequestNextPage loadType = " + loadType + ">>> flag = " + flag);
        // A request is allowed in the NORMAL, ERROR and HIDE states, and only while flag is true.
        return loadType != LoadType.LOADING
                && loadType != LoadType.LOADED_ALL
                && flag;
    }

    private enum LoadType {
        LOADING,
        ERROR,
        NORMAL,
        LOADED_ALL,
        HIDE
    }

    /**
     * An inner, non-static class, so its click handler can reach the adapter's listener and state.
     */
    public class LoadMoreViewHolder extends ListViewHolder {
        @InjectView(R.id.tv_load_more)
        TextView loadMoreView;

        @InjectView(R.id.ll_item_container)
        LinearLayout itemContainerView;

        @InjectView(R.id.pb_progress)
        ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShouldRequestNextPage()) {
                        if (onLoadMoreListener != null) {
                            // onLoading runs before the listener so that a result reported
                            // synchronously inside onLoadMore is not overwritten by LOADING.
                            onLoading();
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for the Space header used when there are no items.
     */
    public static class SpaceViewHolder extends ListViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
