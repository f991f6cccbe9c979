package fc.com.recycleview.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * Stand-in for the fc RecyclerView library's load-more adapter (not served by any registry). It
 * shows the wrapped adapter's items and, once there are any, a footer row after them. When the
 * footer comes into view in the NO_LOADING state the listener is asked for the next page and the
 * footer reads "加载中…" until the caller sets the outcome: NO_LOADING (more may follow),
 * LOADED_ALL ("没有更多了") or ERROR ("点击加载更多": a tap on the footer asks again).
 */
@SuppressWarnings("unchecked")
public class LoadMoreCombinationFcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    public enum LoadItemType {
        NO_LOADING, LOADING, LOADED_ALL, ERROR
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final Context context;
    private final RecyclerView.Adapter adapter;
    private LoadItemType loadItemType = LoadItemType.NO_LOADING;
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreCombinationFcAdapter(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // The wrapped adapter refreshes (onChanged) or appends pages (onItemRangeInserted).
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadItemType(LoadItemType loadItemType) {
        this.loadItemType = loadItemType;
        if (adapter.getItemCount() > 0) {
            notifyItemChanged(adapter.getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        View footer = LayoutInflater.from(context).inflate(R.layout.fc_load_more_footer, parent, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadItemType == LoadItemType.ERROR) {
                    setLoadItemType(LoadItemType.NO_LOADING);
                }
            }
        });
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            adapter.onBindViewHolder(holder, position);
            return;
        }
        if (loadItemType == LoadItemType.NO_LOADING && onLoadMoreListener != null) {
            loadItemType = LoadItemType.LOADING;
            // Asked after the layout pass, so the listener may change the list at once.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
        ((TextView) holder.itemView).setText(loadItemType == LoadItemType.LOADED_ALL ? R.string.load_more_loaded_all
                : loadItemType == LoadItemType.ERROR ? R.string.load_more_error : R.string.load_more_loading);
    }
}
