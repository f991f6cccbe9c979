/*
 * Feeds a RecyclerView with transfer records, plus one placeholder row when there are none or a
 * load-more footer when there are some. With an empty list, a single row shows progress, empty or
 * error according to showType, which the notifyShow methods set. After setData supplies records,
 * each record gets a row, and while hasMore is true one more row follows as the footer.
 * getItemCount and getItemViewType must agree that the extra position equals datas.size(). Taps on
 * the error row call ReloadListener and taps on the footer call LoadMoreListener, so the caller
 * fetches data and pushes it back through setData and setHasMore.
 */
package com.dx168.efsmobile.trade.transfer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.tools.DateUtil;
import com.dx168.efsmobile.R;
import com.dx168.trade.model.TransferRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter {
    /**
     * Replaced wholesale by setData, so it may become the caller's own list or null; the count,
     * view-type and getItem methods all treat null like empty.
     */
    List<TransferRecord> datas = new ArrayList<>();
    private ReloadListener listener;
    // 1 = progress, 0 = empty, -1 = error; used while there is no data
    private int showType = 1;
    /**
     * Adds the footer row to the count when records exist; it has no effect while the list is
     * empty, which always counts as one row.
     */
    private boolean hasMore = true;

    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

    private LoadMoreListener loadMoreListener;
    /**
     * Negative values keep these apart from the record type, which is 0 from the base adapter's
     * default.
     */
    private static final int VIEW_TYPE_EMPTY = -100;
    private static final int VIEW_TYPE_PROGRESS = -101;
    private static final int VIEW_TYPE_ERROR = -102;
    private static final int VIEW_TYPE_FOOTER = -103;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Each of these three changes the placeholder only when no records are loaded, so a late state
     * change cannot hide records already shown.
     */
    public void notifyShowProgress() {
        if (datas.isEmpty()) {
            showType = 1;
            notifyDataSetChanged();
        }
    }

    public void notifyShowEmpty() {
        if (datas.isEmpty()) {
            showType = 0;
            notifyDataSetChanged();
        }
    }

    public void notifyShowError() {
        if (datas.isEmpty()) {
            showType = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields exactly one row, so position is ignored here; any showType other
        // than 1 or -1, including the default case of 0, falls to the empty view.
        if (datas == null || datas.isEmpty()) {
            if (showType == 1) {
                return VIEW_TYPE_PROGRESS;
            } else if (showType == -1) {
                return VIEW_TYPE_ERROR;
            } else {
                return VIEW_TYPE_EMPTY;
            }
        } else {
            // With 3 records and hasMore true the count is 4, so position 3 is the footer; with
            // hasMore false the count is 3 and this branch is never reached.
            if (position == datas.size()) {
                return VIEW_TYPE_FOOTER;
            }
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_EMPTY) {
            holder = new EmptyViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_empty, parent, false));
        } else if (viewType == VIEW_TYPE_PROGRESS) {
            holder = new ProgressViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_progress, parent, false));
        } else if (viewType == VIEW_TYPE_ERROR) {
            holder = new ErrorViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_error, parent, false));
        } else if (viewType == VIEW_TYPE_FOOTER){
            holder = new FooterViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_load_more, parent, false));
        }else {
            holder = new RecordViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_record, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Placeholder and footer holders need no per-position binding, so only record rows are
        // filled here.
        if (holder instanceof RecordViewHolder) {
            RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
            TransferRecord detail = getItem(position);
            // operatetime is a numeric string multiplied by 1000 before formatting; a non-numeric
            // value makes Long.parseLong throw NumberFormatException. The pattern puts the date
            // and time on separate lines.
            recordViewHolder.time.setText(DateUtil.format(Long.parseLong(detail.operatetime) * 1000, "yyyy-MM-dd \n HH:mm:ss"));
            recordViewHolder.operate.setText(detail.getOperateType());
            // Always two decimals, at least one integer digit, no grouping: 1234.5 becomes
            // "1234.50" and 0.5 becomes "0.50".
            recordViewHolder.count.setText(new DecimalFormat("###0.00").format(detail.inoutamount));
            recordViewHolder.status.setText(detail.getStatus());
        }
    }

    /**
     * hasMore is not touched here; call setHasMore before this so the count computed during the
     * refresh includes or drops the footer.
     */
    public void setData(List<TransferRecord> records) {
        datas = records;
        notifyDataSetChanged();
    }

    public TransferRecord getItem(int position) {
        return datas == null || datas.isEmpty() ? null : datas.get(position);
    }

    @Override
    public int getItemCount() {
        if (hasMore) {
            return datas == null || datas.isEmpty() ? 1 : datas.size() + 1;
        } else {
            return datas == null || datas.isEmpty() ? 1 : datas.size();
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView operate;
        TextView count;
        TextView status;

        public RecordViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            operate = (TextView) itemView.findViewById(R.id.tv_operate);
            count = (TextView) itemView.findViewById(R.id.tv_count);
            status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {

        public ErrorViewHolder(View itemView) {
            super(itemView);
            // Only the placeholder row for the error state is clickable; reload is skipped
            // silently if no listener was set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.reload();
                    }
                }
            });
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{

        TextView tvLoadMore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvLoadMore = (TextView) itemView.findViewById(R.id.tv_load_more);

            // hasMore is read once when this holder is created and not again on bind.
            if (!hasMore){
                tvLoadMore.setVisibility(View.GONE);
            }
            tvLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasMore is checked again at click time, so a footer created earlier does not
                    // request more after setHasMore(false).
                    if (loadMoreListener != null && hasMore) {
                        loadMoreListener.loadmore();
                    }
                }
            });
        }
    }

    public interface ReloadListener {
        void reload();
    }

    public interface LoadMoreListener {
        void loadmore();
    }
}
