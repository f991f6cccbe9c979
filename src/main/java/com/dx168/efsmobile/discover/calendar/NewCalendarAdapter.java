/*
 * Binds NewFinanceCalendar entries to finance_calendar_list_item rows in a RecyclerView. Each row
 * shows a country flag loaded by Picasso, the title, and the publish time as HH:mm. It also shows
 * the former, predicted and published values with -- for blanks, a published or unpublished icon,
 * and an importance icon that can also turn the title red. refresh replaces the whole list and add
 * appends to it, each followed by the matching RecyclerView change notice.
 */
package com.dx168.efsmobile.discover.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.yg.NewFinanceCalendar;
import com.nortevio.tools.DateUtil;
import com.dx168.efsmobile.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewCalendarAdapter extends RecyclerView.Adapter {

    /**
     * Holds a row position, which getItem turns back into that row's entry.
     */
    public static class CalendarClickEvent {
        public int position;

        public CalendarClickEvent(int position) {
            this.position = position;
        }
    }


    /**
     * Looks up the row's views once per inflated item, so binding only sets their content.
     */
    class CalendarViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.civ_avatar)
        public ImageView avatar;

        @InjectView(R.id.tv_calendar_title)
        public TextView title;

        @InjectView(R.id.tv_time)
        public TextView time;

        @InjectView(R.id.tv_previous_value)
        public TextView previousValue;

        @InjectView(R.id.tv_forecast_value)
        public TextView forecastValue;

        @InjectView(R.id.tv_actual_value)
        public TextView actualValue;

        @InjectView(R.id.iv_importance)
        public ImageView important;

        @InjectView(R.id.iv_published)
        public ImageView publisedView;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Backing list, created in the constructor and changed only by add and refresh, which keeps
     * the change notices in step with it.
     */
    private List<NewFinanceCalendar> dataLists;
    private Context context;
    public NewCalendarAdapter(Context context) {
        this.context = context;

        dataLists = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CalendarViewHolder vh = new CalendarViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.finance_calendar_list_item, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NewFinanceCalendar item = getItem(i);
        CalendarViewHolder holder = (CalendarViewHolder) viewHolder;

        if (!TextUtils.isEmpty(item.getEcCountry())){
            // The flag URL is built from the country code; a failed load shows flag_empty instead.
            String url = "http://flags.example/flag/"+item.getEcCountry()+".png";
            Log.d("http",url);
            try {
                Picasso.with(context).load(url).error(R.drawable.flag_empty).into(holder.avatar);

            }catch (Exception E){

            }
        } else {
            // A recycled holder may still have a flag request pending for an earlier row.
            // Cancelling it stops that request from replacing the placeholder later.
            Picasso.with(context).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.flag_empty);
        }
        holder.title.setText(item.getEcTitle());
        holder.time.setText(DateUtil.format(item.getPublishTime(), "HH:mm"));

        holder.previousValue.setText(TextUtils.isEmpty(item.getEcFormerValue()) ? "--" : item.getEcFormerValue());
        holder.forecastValue.setText(TextUtils.isEmpty(item.getEcPredictedValue()) ? "--" : item.getEcPredictedValue());
        holder.actualValue.setText(TextUtils.isEmpty(item.getEcPublishedValue()) ? "--" : item.getEcPublishedValue());

        // A published value counts only when it is non-empty and not the literal --. Otherwise the
        // row gets the unpublished icon and a gray title. Both branches set the icon and the color
        // because holders are reused across rows.
        if (TextUtils.isEmpty(item.getEcPublishedValue()) || item.getEcPublishedValue().equals("--")) {
            holder.publisedView.setImageResource(R.drawable.finance_calendar_unpublished);
            holder.title.setTextColor(context.getResources().getColor(R.color.finance_calendar_gray));
        }else {
            holder.publisedView.setImageResource(R.drawable.finance_calendar_published);
            holder.title.setTextColor(context.getResources().getColor(R.color.date_text_normal));
        }

        // Must run after the published check: high importance overrides that title color with red.
        // getEcImportance must not be null. Values other than 高, 中 or 低 clear the image.
        if (item.getEcImportance().equals("高")) {
            holder.important.setImageResource(R.drawable.finance_calendar_high);
            holder.title.setTextColor(context.getResources().getColor(R.color.dx_red_color));
        } else if (item.getEcImportance().equals("中")) {
            holder.important.setImageResource(R.drawable.finance_calendar_middle);
        } else if(item.getEcImportance().equals("低")) {
            holder.important.setImageResource(R.drawable.finance_calendar_low);
        } else {
            holder.important.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return dataLists == null ? 0 : dataLists.size();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public NewFinanceCalendar getItem(int i) {
        return dataLists == null ? null : dataLists.get(i);
    }

    public boolean isEmpty() {
        return getItemCount() == 0 ? true : false;
    }

    /**
     * Only the new tail is announced. With 5 rows and 3 added, the size becomes 8 and the inserted
     * range starts at 8 - 3 = 5 with count 3.
     */
    public void add(List<NewFinanceCalendar> financeCalendars) {
        dataLists.addAll(financeCalendars);
        notifyItemRangeInserted(dataLists.size()-financeCalendars.size(), financeCalendars.size());
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not show. A null argument throws from addAll.
     */
    public void refresh(List<NewFinanceCalendar> financeCalendars) {
        dataLists.clear();
        dataLists.addAll(financeCalendars);
        notifyDataSetChanged();
    }
}
