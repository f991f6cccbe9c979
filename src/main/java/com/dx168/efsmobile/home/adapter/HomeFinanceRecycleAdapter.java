/*
 * Builds a home-screen list of ImportantEvent news with one header row at position 0. Position 1
 * uses the content-title layout, shows a 16sp title and keeps the introduction visible. Later
 * positions use the plain content layout, with a 15sp title and the introduction hidden. Tapping a
 * content row opens WebViewActivity for its event. Tapping the header's optional "more" layout
 * opens FinancialNewsActivity and logs a tracker event. Item index is position minus mHeaderCount,
 * and with mBottomCount at 0 no footer row is ever counted or typed.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.nortevio.data.ImportantEvent;
import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.FinancialNewsActivity;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

/**
 * 首页"财经要闻"recycleView适配器
 */
public class HomeFinanceRecycleAdapter extends RecyclerView.Adapter {

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;//footer类型
    public static final int ITEM_TYPE_CONTENT_TITLE = 3;

    /**
     * Shifts every data index: with one header, position 3 binds homeRecycleItems.get(2).
     */
    private int mHeaderCount = 1;//头部View个数
    /**
     * While zero, getItemViewType never returns ITEM_TYPE_BOTTOM and getItemCount adds nothing.
     */
    private int mBottomCount = 0;//底部View个数

    private LayoutInflater inflater;

    /**
     * Kept by reference, so the caller's later edits show up after a notify.
     */
    private ArrayList<ImportantEvent> homeRecycleItems;

    private Context mContext = null;

    public HomeFinanceRecycleAdapter(Context context, ArrayList<ImportantEvent> homeRecycleItems) {
        mContext = context;
        this.homeRecycleItems = homeRecycleItems;
        // The context is stored before this check, but a null still aborts construction before the
        // inflater is created.
        if (context == null) {
            throw new RuntimeException("context can not be empty");
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEADER, CONTENT and CONTENT_TITLE each map to their own layout, and both content layouts
        // share HomeRecycleHolder. Any other type, including ITEM_TYPE_BOTTOM, falls through to
        // null.
        return viewType == ITEM_TYPE_HEADER ? new HeaderViewHolder(inflater.inflate(R.layout.home_finance_recycle_header, parent, false)) : viewType == ITEM_TYPE_CONTENT ? new HomeRecycleHolder(inflater.inflate(R.layout.home_finance_recycle_item, parent, false)) : viewType == ITEM_TYPE_CONTENT_TITLE ? new HomeRecycleHolder(inflater.inflate(R.layout.home_finance_recycle_content_title_item, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeRecycleHolder) {
            // Header offset: position 1 reads index 0, and position 4 reads index 3.
            final ImportantEvent meRecycleItem = homeRecycleItems.get(position - mHeaderCount);
            HomeRecycleHolder viewHolder = (HomeRecycleHolder) holder;
            viewHolder.tvContent.setText(meRecycleItem.introduction);
            viewHolder.tvTitle.setText(meRecycleItem.title);
            // Both branches set size and visibility, so a recycled holder never keeps the other
            // style. Position 0 never reaches here because it is the header.
            if (position == 1) {
                viewHolder.tvTitle.setTextSize(16);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
            } else if (position > 1) {
                viewHolder.tvTitle.setTextSize(15);
                viewHolder.tvContent.setVisibility(View.GONE);
            }
            // Set again on every bind so the click opens the item currently shown, not the one
            // from a previous bind.
            viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    mContext.startActivity(WebViewActivity.buildImportantEventIntent(meRecycleItem, mContext, "财经要闻"));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // moreLayout is @Optional, so it is null when the header layout has no ll_more, and
            // the header then has no click action.
            if (viewHolder.moreLayout != null) {
                viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        mContext.startActivity(new Intent(mContext,
                                FinancialNewsActivity.class));
                        // Logged after the activity start is requested, on every tap.
                        Tracker.getInstance(mContext).addLog(new LogData.Builder(mContext).eventNew("EFS_Main_Finance_More", "财经要闻更多"));
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    public boolean isEmpty() {
        // Treats a null list the same as an empty one.
        return homeRecycleItems == null || homeRecycleItems.isEmpty() || homeRecycleItems.size() == 0;
    }

    public boolean isHeaderView(int position) {
        // Applies the same header rule as getItemViewType.
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    public boolean isBottomView(int position) {
        // Applies the same footer rule as getItemViewType; it is always false while mBottomCount
        // is 0.
        return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = ITEM_TYPE_CONTENT;
        int dataItemCount = getContentItemCount();

        // Checks run in order: header, then footer, then position 1. With three items, position 0
        // is the header, 1 is the title row, and 2 and 3 are content; getItemCount gives 1 + 3 + 0
        // = 4.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            itemViewType = ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
            //底部View
            itemViewType = ITEM_TYPE_BOTTOM;
        } else if (mHeaderCount != 0 && position == 1) {
            //内容title体
            itemViewType = ITEM_TYPE_CONTENT_TITLE;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        //ItemCount应该是头部布局个数+数据个数+底部布局个数
        return mHeaderCount + getContentItemCount() + mBottomCount;
    }

    public int getContentItemCount() {
        // A null list counts as zero, so the header still appears alone.
        return homeRecycleItems == null ? 0 : homeRecycleItems.size();
    }

    /**
     * Both content layouts must contain tv_content, tv_title and ll_container, because these
     * bindings are not optional.
     */
    class HomeRecycleHolder extends RecyclerView.ViewHolder {
        //勿删，butterknife有用
        @InjectView(R.id.tv_content)
        TextView tvContent;
        @InjectView(R.id.tv_title)
        TextView tvTitle;
        @InjectView(R.id.ll_container)
        LinearLayout llContainer;

        public HomeRecycleHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            // The root listener only records trace enter and exit; navigation is on llContainer,
            // set during binding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ll_more)
        @Optional
        LinearLayout moreLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
