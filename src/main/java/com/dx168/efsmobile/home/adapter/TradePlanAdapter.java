/*
 * Shows trade plans in a RecyclerView list. Incoming plans are filtered to type 2, split into hot
 * and other groups, and the other group is sorted by correct rate, highest first. When any hot
 * plans exist, position 0 is one row whose HotPlanSwitcher holds all of them, and every later
 * position maps to the other plans shifted by one. Other-plan rows show an avatar, a rank badge
 * and indicators chosen by plan status; a tap on one reaches OnTradePlanListener through the view
 * tag set on bind, while a tap in the switcher opens WebViewActivity. setData must run before
 * addData, because addData appends to the lists that setData stored.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.TradePlan;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.widget.TradePlanProgressView;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.WebPlan;
import com.dx168.efsmobile.widgets.HotPlanSwitcher;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TradePlanAdapter extends RecyclerView.Adapter {

    /**
     * Type of the single row at position 0 that holds every hot plan; getItemViewType returns it
     * only when hot plans exist.
     */
    private static final int VIEW_TYPE_HOT_PLANS = 1;
    private static final int VIEW_TYPE_OTHER_PLANS = 2;

    private Context context;
    /**
     * Avatar edge in pixels, converted once from 40dp; at density 3.0 this is 120 px, and Picasso
     * resizes each avatar to it.
     */
    private int avatarSize;
    /**
     * Both lists stay null until setData; hasHotPlans and getItemCount treat null as empty, so the
     * list shows zero rows.
     */
    private List<TradePlan> hotPlans;
    private List<TradePlan> tradePlans;
    private OnTradePlanListener listener;
    /**
     * Badge drawables for zero-based ranks 0 to 2; from rank 3 on, the numeric text view is used
     * instead.
     */
    private ImmutableList<Integer> rankImageList = ImmutableList.of(R.drawable.ic_rank_one,R.drawable.ic_rank_two,R.drawable.ic_rank_three);

    public void setListener(OnTradePlanListener listener) {
        this.listener = listener;
    }

    public TradePlanAdapter(Context context) {
        this.context = context;
        this.avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40, context.getResources().getDisplayMetrics());
    }

    /**
     * Always returns two lists: index 0 holds the hot plans in input order, and index 1 holds the
     * other plans sorted by correct rate, highest first. Null input gives two empty lists.
     */
    private List<List<TradePlan>> filterAndGroupSort(List<TradePlan> tradePlans) {
        List<List<TradePlan>> tradePlanGroups = new ArrayList<>();
        List<TradePlan> hotTradePlans = new ArrayList<>();
        List<TradePlan> otherTradePlans = new ArrayList<>();
        if (tradePlans != null) {
            for (TradePlan tradePlan : tradePlans) {
                // This empty branch drops every plan whose type is not 2, so only type 2 plans
                // reach the hot and other split.
                if (tradePlan.type != 2) {
                } else if (tradePlan.ext.isHotPlan) {
                    hotTradePlans.add(tradePlan);
                } else {
                    otherTradePlans.add(tradePlan);
                }
            }
        }

        //对其它计划排序
        Ordering<TradePlan> ordering = Ordering.from(new Comparator<TradePlan>() {
            @Override
            public int compare(TradePlan tp1, TradePlan tp2) {
                // An empty rate counts as 0, and comparing the second against the first gives
                // descending order; rates "80", "" and "95" sort to 95, 80, then the empty one.
                Integer secondRate = TextUtils.isEmpty(tp2.ext.correctRate) ? 0 : Integer.valueOf(tp2.ext.correctRate);
                Integer firstRate = TextUtils.isEmpty(tp1.ext.correctRate) ? 0 : Integer.valueOf(tp1.ext.correctRate);
                return secondRate.compareTo(firstRate);
            }
        });

        tradePlanGroups.add(hotTradePlans);
        // sortedCopy leaves otherTradePlans unchanged and returns a new sorted list.
        tradePlanGroups.add(ordering.sortedCopy(otherTradePlans));
        return tradePlanGroups;
    }

    public void setData(List<TradePlan> datas) {
        List<List<TradePlan>> list = filterAndGroupSort(datas);
        this.hotPlans = list.get(0);
        this.tradePlans = list.get(1);
        notifyDataSetChanged();
    }

    /**
     * New hot and other plans are sorted only among themselves and appended after the existing
     * ones, not merged into the earlier order. With the hot-row presence unchanged, only the
     * appended other plans are reported as inserted at the end: 1 hot plus 5 others gives 6 rows,
     * and adding 3 others gives 9 rows, so the inserted range starts at 6 with a count of 3. If
     * the hot row appears, every position shifts by one, so the whole list is redrawn.
     */
    public void addData(List<TradePlan> datas) {
        List<List<TradePlan>> list = filterAndGroupSort(datas);
        boolean hasHotPlanBeforeInsert = hasHotPlans();
        this.hotPlans.addAll(list.get(0));
        this.tradePlans.addAll(list.get(1));
        if (hasHotPlanBeforeInsert == hasHotPlans()) {
            int insertedCount = list.get(1).size();
            notifyItemRangeInserted(getItemCount() - insertedCount, insertedCount);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        //总是第一个
        if (position == 0 && hasHotPlans()) {
            return VIEW_TYPE_HOT_PLANS;
        }
        return VIEW_TYPE_OTHER_PLANS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_HOT_PLANS) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_trade_hot_plan, viewGroup, false);
            return new TradeHotPlanViewHold(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_trade_plan, viewGroup, false);
            return new TradePlanViewHold(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is derived again from the position, so it tracks whether hot plans exist
        // at bind time.
        if (getItemViewType(position) == VIEW_TYPE_HOT_PLANS) {
            onBindHotPlanViewHold(holder, position);
        } else {
            onBindOtherPlanViewHold(holder, position);
        }
    }

    private void onBindHotPlanViewHold(RecyclerView.ViewHolder holder, int position) {
        TradeHotPlanViewHold hoder = (TradeHotPlanViewHold) holder;
        // Each bind hands the whole hot list to the switcher; the position is not used because
        // this row is always position 0.
        hoder.hotPlanSwitcher.setTradePlans(hotPlans);
    }

    private void onBindOtherPlanViewHold(RecyclerView.ViewHolder holder, int position) {
        TradePlanViewHold hoder = (TradePlanViewHold) holder;
        TradePlan tradePlan = getOtherPlanItem(position);

        // The click listener in TradePlanViewHold reads this tag, so a tap reports the plan bound
        // most recently, even after the holder is recycled.
        hoder.mainContentView.setTag(tradePlan);

        if (TextUtils.isEmpty(tradePlan.ext.logoImageUrl)) {
            // Cancelling any pending load on the recycled view stops an older avatar from
            // replacing the default image when it arrives late.
            Picasso.with(context).cancelRequest(hoder.avatarView);
            hoder.avatarView.setImageResource(R.drawable.default_avatar);
        } else {
            Picasso.with(context).load(tradePlan.ext.logoImageUrl)
                    .resize(avatarSize, avatarSize)
                    .placeholder(R.drawable.default_avatar)
                    .into(hoder.avatarView);
        }

        // Zero-based rank within the sorted other plans; with a hot row, position 4 gives rank 3,
        // which shows the text "4".
        int useRankPosition;
        if (hasHotPlans()) {
            useRankPosition = position - 1;
        } else {
            useRankPosition = position;
        }

        if (useRankPosition < 3) {
            hoder.rankView.setVisibility(View.VISIBLE);
            hoder.rankTvView.setVisibility(View.GONE);
            hoder.rankView.setImageResource(rankImageList.get(useRankPosition));
        } else {
            hoder.rankView.setVisibility(View.GONE);
            hoder.rankTvView.setVisibility(View.VISIBLE);
            hoder.rankTvView.setText(String.valueOf(useRankPosition + 1));
        }

        hoder.correntRateView.setText(tradePlan.ext.correctRate + "%");
        hoder.planNameView.setText(tradePlan.name);
        hoder.expectProfitView.setText(tradePlan.ext.yieldRate);
        // Holders are recycled, so every status view is hidden first and the branches below reveal
        // only the ones this plan needs.
        hoder.serviceHintView.setVisibility(View.GONE);
        hoder.alreadyFinishView.setVisibility(View.GONE);
        hoder.progressView.setVisibility(View.GONE);
        hoder.joinedView.setVisibility(View.GONE);
        hoder.immediatelyJoinView.setVisibility(View.GONE);
        // The bar's maximum is the sell count; it is shown only while entryUserCount is below it.
        hoder.progressView.setMax(tradePlan.ext.sellCount);

        // A planStatus other than 0, 1 or 2 leaves every status view hidden.
        if (tradePlan.planStatus == 0) {
            if (!tradePlan.ext.isCurrentUserJoined) {
                hoder.alreadyFinishView.setVisibility(View.VISIBLE);
            } else {
                hoder.joinedView.setVisibility(View.VISIBLE);
                hoder.joinedView.setImageResource(R.drawable.ic_already_join_end);
                hoder.serviceHintView.setVisibility(View.VISIBLE);
                hoder.serviceHintView.setTextColor(context.getResources().getColor(R.color.trade_plan_gray));
                hoder.serviceHintView.setText("服务结束");
            }
        } else if (tradePlan.planStatus == 1) {
            if (tradePlan.ext.sellCount > tradePlan.entryUserCount) {
                hoder.progressView.setVisibility(View.VISIBLE);
                hoder.progressView.setProgress(tradePlan.entryUserCount);
            }

            if (tradePlan.ext.isCurrentUserJoined) {
                hoder.joinedView.setVisibility(View.VISIBLE);
                hoder.joinedView.setImageResource(R.drawable.ic_already_join);
            }

            // A full plan shows the finished badge whether or not the user joined, so a joined
            // user sees both the joined icon and the badge; otherwise a joined user gets the gray
            // hint and everyone else the join button.
            if (tradePlan.ext.sellCount == tradePlan.entryUserCount) {
                hoder.alreadyFinishView.setVisibility(View.VISIBLE);
            } else if (tradePlan.ext.isCurrentUserJoined) {
                hoder.serviceHintView.setVisibility(View.VISIBLE);
                hoder.serviceHintView.setTextColor(context.getResources().getColor(R.color.trade_plan_gray));
                hoder.serviceHintView.setText("等待服务");
            } else {
                hoder.immediatelyJoinView.setVisibility(View.VISIBLE);
            }
        } else if (tradePlan.planStatus == 2) {
            if (!tradePlan.ext.isCurrentUserJoined) {
                hoder.alreadyFinishView.setVisibility(View.VISIBLE);
            } else {
                hoder.joinedView.setVisibility(View.VISIBLE);
                hoder.joinedView.setImageResource(R.drawable.ic_already_join);
                hoder.serviceHintView.setVisibility(View.VISIBLE);
                // Status 2 is the only case that colors the hint red rather than gray.
                hoder.serviceHintView.setTextColor(context.getResources().getColor(R.color.trade_plan_red));
                hoder.serviceHintView.setText("赚钱中");
            }
        }
    }

    private boolean hasHotPlans() {
        return hotPlans != null && !hotPlans.isEmpty();
    }

    @Override
    public int getItemCount() {
        int count = tradePlans == null ? 0 : tradePlans.size();
        // One extra row for the hot-plan switcher when any hot plans exist.
        return hasHotPlans() ?count + 1 : count;
    }

    class TradeHotPlanViewHold extends RecyclerView.ViewHolder {
        @InjectView(R.id.hot_plan_switcher)
        HotPlanSwitcher hotPlanSwitcher;

        public TradeHotPlanViewHold(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // The switcher's click index maps directly into hotPlans; an index out of range
            // returns null and opens nothing.
            hotPlanSwitcher.setSwitcherItemClickListener(new HotPlanSwitcher.SwitcherItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    TradePlan tradePlan = getHotPlanItem(position);
                    if (tradePlan != null) {
                        context.startActivity(WebViewActivity.buildTradePlanIntent(new WebPlan(tradePlan.id, tradePlan.ext.yieldRate), context));
                    }
                }
            });
        }
    }

    class TradePlanViewHold extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_avatar)
        ImageView avatarView;
        @InjectView(R.id.iv_rank)
        ImageView rankView;
        @InjectView(R.id.tv_rank)
        TextView rankTvView;
        @InjectView(R.id.tv_corrent_rate)
        TextView correntRateView;
        @InjectView(R.id.tv_plan_name)
        TextView planNameView;
        @InjectView(R.id.tv_expect_profit)
        TextView expectProfitView;
        @InjectView(R.id.tv_service_hint)
        TextView serviceHintView;
        @InjectView(R.id.pv_progress)
        TradePlanProgressView progressView;
        @InjectView(R.id.iv_already_finish)
        ImageView alreadyFinishView;
        @InjectView(R.id.iv_joined)
        ImageView joinedView;
        @InjectView(R.id.tv_immediately_join)
        TextView immediatelyJoinView;
        @InjectView(R.id.ll_main_content)
        LinearLayout mainContentView;

        public TradePlanViewHold(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            mainContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trace engine's enter and exit calls bracket the handling; a missing tag
                    // or missing listener ignores the tap.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    TradePlan tradePlan = (TradePlan) v.getTag();
                    if (tradePlan != null && listener != null) {
                        listener.onTradePlan(tradePlan);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public interface OnTradePlanListener {
        void onTradePlan(TradePlan tradePlan);
    }

    public TradePlan getHotPlanItem(int index) {
        // Returns null when no list is stored or the index is past its end.
        return hotPlans != null && hotPlans.size() > index ? hotPlans.get(index) : null;
    }

    /**
     * Converts an adapter position to a tradePlans index by subtracting 1 when the hot row
     * occupies position 0; a position past the end returns null.
     */
    public TradePlan getOtherPlanItem(int position) {
        int usePosition;
        if (hasHotPlans()) {
            usePosition = position - 1;
        } else {
            usePosition = position;
        }

        return tradePlans != null && tradePlans.size() > usePosition ? tradePlans.get(usePosition) : null;
    }
}
