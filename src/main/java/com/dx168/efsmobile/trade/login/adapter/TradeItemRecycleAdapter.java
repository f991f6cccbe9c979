/*
 * Shows trade entries as icon-and-title rows in a RecyclerView and routes taps by entry type.
 * Binding loads the icon through Picasso and sets a click listener on the row container. Type 15
 * logs a tracker event and starts the Bloomplus trade screen, types 14 and 10 ask the navigator
 * listener to show login, and other types do nothing.
 */
package com.dx168.efsmobile.trade.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.bloomplus.trade.BloomplusTradeV3;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.entity.TradeListItem;
import com.dx168.efsmobile.trade.navigate.TradeNavigateFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TradeItemRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference from the constructor, not copied, and must be non-null because the count
     * methods call it directly.
     */
    private ArrayList<TradeListItem> mTradeListItem;
    private TradeNavigateFragment.OnNavigatorListener mOnNavigatorListener;
    private Context mContext;

    public TradeItemRecycleAdapter(Context context, ArrayList<TradeListItem> meRecycleItems, TradeNavigateFragment.OnNavigatorListener onNavigatorListener) {
        this.mContext = context;
        this.mTradeListItem = meRecycleItems;
        this.mOnNavigatorListener = onNavigatorListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies its layout params.
        return new TradeItemRecycleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TradeListItem tradelistItem = mTradeListItem.get(position);
        final TradeItemRecycleHolder viewHolder = (TradeItemRecycleHolder) holder;
        try {
            Picasso.with(mContext).load(tradelistItem.getIcon()).noFade().into(viewHolder.ivTgIcon);
        } catch (Exception e) {
            Picasso.with(mContext).cancelRequest(viewHolder.ivTgIcon);
            viewHolder.ivTgIcon.setImageDrawable(null);
        }
        viewHolder.tvName.setText(tradelistItem.getTitle());
        viewHolder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace enter and exit bracket the handler body.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Reads the entry at the holder's current position rather than the bound position,
                // since rows may shift after binding.
                final TradeListItem item = mTradeListItem.get(viewHolder.getAdapterPosition());
                if (item.getType() == 15) {
                    // The tracker and the trade screen both need a context.
                    if (mContext != null) {
                        Tracker.getInstance(mContext).addLog(new LogData.Builder(mContext).eventNew("EFS_JY_JG", "津贵交易").withDescribe("login"));
                        BloomplusTradeV3.startTrade(mContext);
                    }
                } else if (item.getType() == 14 || item.getType() == 10) {
                    if (mOnNavigatorListener != null) {
                        mOnNavigatorListener.onShowLogin();
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, as does size() alone.
        return isEmpty() ? 0 : mTradeListItem.size();
    }

    public boolean isEmpty() {
        return mTradeListItem.isEmpty() || mTradeListItem.size() == 0;
    }

    class TradeItemRecycleHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_tg_icon)
        ImageView ivTgIcon;
        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.ll_container)
        LinearLayout ll_container;

        public TradeItemRecycleHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields through the generated injector, so they are set
            // before any bind.
            ButterKnife.inject(this, itemView);
        }
    }
}
