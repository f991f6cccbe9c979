/*
 * Lists ImportantEvent items as title-and-time rows in a RecyclerView and opens a tapped row in
 * WebViewActivity with a fixed title. The list is filled by refresh or add, which change it in
 * place, or replaced outright by setDatas. getTimestamp reads the last row's publish time, or the
 * current time when the list is empty.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.ImportantEvent;
import com.nortevio.tools.DateUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class FinancialNewsAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<ImportantEvent> mDatas;

    public FinancialNewsAdapter(Context context) {
        this.mContext = context;
        mDatas = new ArrayList<>();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_financialnews, parent, false);
        return new FinancialNewsViewHolder(view);
    }


    public void refresh(List<ImportantEvent> importantEventList) {
        this.mDatas.clear();
        this.mDatas.addAll(importantEventList);
        notifyDataSetChanged();
    }

    /**
     * The range starts at the new size minus the added count: 8 rows plus 2 gives a range from 8
     * of length 2.
     */
    public void add(List<ImportantEvent> importantEventList) {
        this.mDatas.addAll(importantEventList);
        notifyItemRangeInserted(mDatas.size() - importantEventList.size(), importantEventList.size());
    }

    public ImportantEvent getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    public long getTimestamp() {
        // mDatas is dereferenced here without the null check used in getItem and getItemCount, so
        // this throws after setDatas(null).
        return mDatas.size() == 0 ? System.currentTimeMillis() : getItem(mDatas.size() - 1).publishTimeMs;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions past the end are skipped without binding, leaving the holder's earlier
        // content.
        if (mDatas != null && mDatas.size() > position) {
            ((FinancialNewsViewHolder) holder).bind(mDatas.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The item is looked up by position when tapped, not captured at bind time.
                    goToWebView(mDatas.get(position));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private void goToWebView(ImportantEvent event) {
        mContext.startActivity(WebViewActivity.buildImportantEventIntent(event, mContext, "财经要闻"));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Adopts the caller's list itself rather than copying it, so later add and refresh calls
     * change that list.
     */
    public void setDatas(List<ImportantEvent> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public static class FinancialNewsViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tv_title)
        TextView mTitle;
        @InjectView(R.id.tv_time)
        TextView mTime;


        public FinancialNewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        public void bind(ImportantEvent event) {
            // The title is cleared explicitly when empty, so a reused holder does not show the
            // previous row's title.
            if (!TextUtils.isEmpty(event.title)) {
                mTitle.setText(event.title);
            } else {
                mTitle.setText("");
            }
            mTime.setText(DateUtil.format(event.publishTimeMs, "yyyy-MM-dd HH:mm"));
        }
    }


}
