/*
 * Keeps its own list of news flashes, which refresh replaces and addData extends at the end, and
 * binds each flash to a row with its formatted publish time and coloured text. getTimestamp gives
 * the caller the publish time of the last row as the cursor for the next page, so paging relies on
 * the order in which pages are appended.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.data.NewsExpress;
import com.nortevio.tools.DateUtil;
import com.dx168.efsmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The news flashes: each row shows its time and its text, an important one in red.
 */
public class NewsExpressAdapter extends RecyclerView.Adapter<NewsExpressAdapter.NewsExpressViewHolder> {
    private final Context context;
    /**
     * The adapter keeps its own list, so later changes to the caller's lists do not reach the
     * rows.
     */
    private final List<NewsExpress> datas = new ArrayList<>();

    public NewsExpressAdapter(Context context) {
        this.context = context;
    }

    /**
     * The publish time of the last flash, or now when there is none: the next page is older.
     */
    public long getTimestamp() {
        // The last row, not the first, because pages are added at the end; an empty list starts
        // from now, the same as a first load.
        return datas.isEmpty() ? System.currentTimeMillis() : datas.get(datas.size() - 1).publishTimeMs;
    }

    public void refresh(List<NewsExpress> newsExpresses) {
        datas.clear();
        datas.addAll(newsExpresses);
        notifyDataSetChanged();
    }

    public void addData(List<NewsExpress> newsExpresses) {
        datas.addAll(newsExpresses);
        // The start index is taken after adding: with 20 rows and 10 new ones the inserted range
        // is 20 to 29. An empty page inserts nothing.
        notifyItemRangeInserted(datas.size() - newsExpresses.size(), newsExpresses.size());
    }

    @Override
    public NewsExpressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsExpressViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_news_express, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsExpressViewHolder holder, int position) {
        NewsExpress newsExpress = datas.get(position);
        // Shows month, day, hour and minute; the year is not shown.
        holder.time.setText(DateUtil.format(newsExpress.publishTimeMs, "MM-dd HH:mm"));
        holder.content.setText(newsExpress.content);
        // Both branches set the colour, so a reused row that showed an important flash does not
        // stay red.
        holder.content.setTextColor(context.getResources().getColor(
                newsExpress.important ? R.color.dx_red_color : R.color.text_dark));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class NewsExpressViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView content;

        NewsExpressViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
