/*
 * Feeds financial calendar entries into a RecyclerView, binding each to a row with title, time,
 * previous, forecast and actual values, bull/bear marker, flag image and importance styling. Rows
 * are added with add(), which appends and animates the new range, or replaced wholesale with
 * refresh(). A row click does not call back directly: it posts a CalendarClickEvent carrying the
 * row's adapter position to the event bus. The position is read from the item view's tag, which
 * onBindViewHolder sets on every bind.
 */
package com.dx168.efsmobile.discover.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.FinanceCalendar;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.DateUtil;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Starts empty and is mutated only by add and refresh, so the null checks below never see null
     * through this class.
     */
    private List<FinanceCalendar> dataLists;

    public CalendarAdapter(Context context) {
        this.context = context;
        this.dataLists = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CalendarViewHolder vh = new CalendarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_calendar_list_item, parent, false));
        // One listener per holder; it reads the current position from the tag rather than
        // capturing it, so a recycled view still reports the row it now shows.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                BusProvider.getInstance().post(new CalendarClickEvent((Integer) view.getTag()));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FinanceCalendar item = getItem(position);
        CalendarViewHolder holder = (CalendarViewHolder) viewHolder;

        // The country text is prefixed directly to the event name with no separator.
        holder.title.setText(item.ecCountry + item.ecName);
        holder.time.setText(DateUtil.format(item.publishTimeMs, "yyyy-MM-dd HH:mm"));
        // Compared by calling equals on the item's category, so category must not be null; EVENT
        // rows hide the value block, arrow and underline.
        boolean isFinanceEvent = item.category.equals(FinanceCalendar.Type.EVENT.value);
        holder.calendarValues.setVisibility(isFinanceEvent ? View.GONE : View.VISIBLE);
        holder.go.setVisibility(isFinanceEvent ? View.GONE : View.VISIBLE);
        holder.underline.setVisibility(isFinanceEvent ? View.GONE : View.VISIBLE);
        holder.previousValue.setText(TextUtils.isEmpty(item.ecFormerValue) ? "--" : item.ecFormerValue);
        holder.forecastValue.setText(TextUtils.isEmpty(item.ecPredictedValue) ? "--" : item.ecPredictedValue);
        holder.actualValue.setText(TextUtils.isEmpty(item.ecPublishedValue) ? "--" : item.ecPublishedValue);
        // bullbear 0 shows only the "less" label, 1 only the "more" label, and any other value
        // hides both.
        if (item.bullbear == 0) {
            holder.less.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
        } else if (item.bullbear == 1) {
            holder.more.setVisibility(View.VISIBLE);
            holder.less.setVisibility(View.GONE);
        } else {
            holder.more.setVisibility(View.GONE);
            holder.less.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.comment)) {
            holder.comment.setVisibility(View.VISIBLE);
        } else {
            holder.comment.setVisibility(View.GONE);
        }
        holder.important.setVisibility(item.top ? View.VISIBLE : View.GONE);
        // Read back by the click listener created in onCreateViewHolder.
        holder.itemView.setTag(position);

        // The country code is appended to a flag-image URL; with no country, the pending load is
        // cancelled and the image cleared so a recycled row does not show another item's flag.
        if (!TextUtils.isEmpty(item.ecCountry)) {
            String url = "http://mobile-service.example/aggregate/flag?country="+item.ecCountry;
            Picasso.with(context).load(url).into(holder.flag);
        } else {
            Picasso.with(context).cancelRequest(holder.flag);
            holder.flag.setImageDrawable(null);
        }

        // Both branches set a background, so a recycled row never keeps the previous item's
        // highlight.
        if (item.top){
            holder.topLayout.setBackgroundResource(R.drawable.calendar_top_important);
        }else {
            holder.topLayout.setBackgroundResource(R.drawable.calendar_bg_top);
        }
    }

    @Override
    public int getItemCount() {
        return dataLists == null ? 0 : dataLists.size();
    }

    public FinanceCalendar getItem(int position) {
        return dataLists == null ? null : dataLists.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Notifies only the appended range: with 10 rows and 5 new, size becomes 15 and the insert is
     * reported at start 15 - 5 = 10, count 5.
     */
    public void add(List<FinanceCalendar> financeCalendars) {
        dataLists.addAll(financeCalendars);
        notifyItemRangeInserted(dataLists.size() - financeCalendars.size(), financeCalendars.size());
    }

    /**
     * Replaces all rows and redraws everything.
     */
    public void refresh(List<FinanceCalendar> financeCalendars){
        dataLists.clear();
        dataLists.addAll(financeCalendars);
        notifyDataSetChanged();
    }

    /**
     * Posted on the event bus; position is the adapter index of the clicked row.
     */
    public static class CalendarClickEvent {
        public int position;

        public CalendarClickEvent(int position) {
            this.position = position;
        }
    }

    class CalendarViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tv_calendar_time)
        public TextView time;

        @InjectView(R.id.iv_calendar_go)
        public ImageView go;

        @InjectView(R.id.tv_calendar_more)
        public TextView more;

        @InjectView(R.id.tv_calendar_less)
        public TextView less;

        @InjectView(R.id.tv_calendar_important)
        public TextView important;

        @InjectView(R.id.tv_previous_value)
        public TextView previousValue;

        @InjectView(R.id.tv_forecast_value)
        public TextView forecastValue;

        @InjectView(R.id.tv_actual_value)
        public TextView actualValue;

        @InjectView(R.id.iv_calendar_flag)
        public ImageView flag;

        @InjectView(R.id.rl_analysis)
        public RelativeLayout comment;

        @InjectView(R.id.tv_calendar_title)
        public TextView title;

        @InjectView(R.id.ll_calendar_values)
        public LinearLayout calendarValues;

        @InjectView(R.id.v_calendar_underline)
        public View underline;

        @InjectView(R.id.rl_calendar_item_top)
        public RelativeLayout topLayout;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
