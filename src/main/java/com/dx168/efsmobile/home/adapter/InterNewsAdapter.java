/*
 * Shows international ImportantEvent news in rows with a Picasso-loaded image, a title and a
 * publish time formatted as "yyyy-MM-dd HH:mm". Tapping a row opens WebViewActivity for that
 * event. The list starts as an empty ArrayList. refresh replaces its contents in place, and add
 * appends and notifies only the inserted range. getTimestamp gives the last item's publish time,
 * or the current time when the list is empty. setDatas swaps the list reference instead, so after
 * it, refresh and add change the caller's list.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.ImportantEvent;
import com.nortevio.tools.DateUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InterNewsAdapter extends RecyclerView.Adapter {

    private List<ImportantEvent> mDatas;

    private Context mContext;

    public InterNewsAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_inter_news, parent, false);
        return new InterNewsViewHolder(view);
    }

    public ImportantEvent getItem(int position) {
        // Returns null only for a null list; an index outside the list throws.
        return mDatas == null ? null : mDatas.get(position);
    }

    public long getTimestamp() {
        // With three items, this returns the publishTimeMs of index 2.
        return mDatas.size() == 0 ? System.currentTimeMillis() : getItem(mDatas.size() - 1).publishTimeMs;
    }

    public void refresh(List<ImportantEvent> importantEventList) {
        mDatas.clear();
        // Clearing then adding keeps the same list object, so the adapter keeps its own list.
        mDatas.addAll(importantEventList);
        notifyDataSetChanged();
    }

    public void add(List<ImportantEvent> importantEventList) {
        mDatas.addAll(importantEventList);
        // The start is the old size: with 10 existing rows and 5 new ones, the size becomes 15 and
        // the notified range starts at 10 with 5 rows.
        notifyItemRangeInserted(mDatas.size() - importantEventList.size(), importantEventList.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the list are left unbound instead of throwing.
        if (mDatas != null && (mDatas.size() > position)) {
            try {
                final ImportantEvent event = mDatas.get(position);
                if (!TextUtils.isEmpty(event.img)){
                    try {
                        // Any load failure shows main_live_default instead.
                        Picasso.with(mContext).load(event.img).error(R.drawable.main_live_default).into(((InterNewsViewHolder) holder).mImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Cancels any earlier load aimed at this recycled view, so it cannot replace
                    // the default image afterwards.
                    Picasso.with(mContext).cancelRequest(((InterNewsViewHolder) holder).mImg);
                    ((InterNewsViewHolder) holder).mImg.setImageResource(R.drawable.main_live_default);
                }

                // An empty title clears the text from the row's previous binding.
                if (!TextUtils.isEmpty(event.title)){
                    ((InterNewsViewHolder) holder).mTitle.setText(event.title);
                } else {
                    ((InterNewsViewHolder) holder).mTitle.setText("");
                }

                ((InterNewsViewHolder) holder).mTime.setText(DateUtil.format(event.publishTimeMs, "yyyy-MM-dd HH:mm"));

                // Set again on every bind so the tap opens this event, not the one the recycled
                // view showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        goToWebView(event);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } catch (Exception e) {
                // Any exception while binding is printed, and the row keeps whatever it showed
                // before.
                e.printStackTrace();
            }
        }
    }

    private void goToWebView(ImportantEvent event) {
        mContext.startActivity(WebViewActivity.buildImportantEventIntent(event, mContext, "国际资讯"));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<ImportantEvent> datas) {
        // Taken by reference, so later refresh or add calls change the caller's list.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public static class InterNewsViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_img)
        ImageView mImg;
        @InjectView(R.id.tv_content)
        TextView mTitle;
        @InjectView(R.id.tv_time)
        TextView mTime;

        public InterNewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
