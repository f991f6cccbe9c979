/*
 * Shows a list of FinanceCalendar entries as swipeable pages, one per entry, caching each inflated
 * page by position. instantiateItem takes a cached view or inflates one with a ViewHolder tag,
 * then renderPage fills the text, applies ThemeConfig colors and attaches a click handler before
 * the view is added. destroyItem only detaches the view, so the same view is reused and
 * re-rendered when its position returns.
 */
package com.nortevio.chart.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.listener.OnCalendarClickListener;
import com.nortevio.chart.model.FinanceCalendar;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarPagerAdapter extends PagerAdapter {
    private static final String TAG = "CalendarPagerAdapter";
    List<FinanceCalendar> calendars = new ArrayList<>();
    /**
     * Inflated page views keyed by position; entries survive destroyItem, so a position is
     * inflated only once while it stays cached.
     */
    SparseArray<View> pages = new SparseArray<>();
    private LayoutInflater inflater;
    OnCalendarClickListener onCalendarClickListener;

    public CalendarPagerAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCalendars(List<FinanceCalendar> calendars) {
        this.calendars = calendars;
        // Trims by entry index within the SparseArray until it holds no more entries than the new
        // list has items.
        if (pages.size() > calendars.size()) {
            // walk backwards so removals don't shift the indexes still to be visited
            for (int i = pages.size() - 1; i >= calendars.size(); i--) {
                pages.removeAt(i);
            }
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view was detached in destroyItem, so it has no parent and can be added again;
        // adding a view that still has a parent throws.
        View view = pages.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.widget_calendar_page, container, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            pages.put(position, view);
        }

        // Runs for cached and new views alike, so a page always shows the current list item and
        // theme.
        renderPage(view, calendars.get(position), position);

        container.addView(view);
        return view;
    }

    private void renderPage(View view, final FinanceCalendar calendar, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // One-based: position 0 displays "1".
        holder.calendarNumber.setText(Integer.toString(position + 1));
        // publishTimeMs is epoch milliseconds, formatted in the default time zone as 24-hour time,
        // e.g. 14:05.
        DateTime dateTime = new DateTime(calendar.publishTimeMs);
        holder.time.setText(dateTime.toString("HH:mm"));
        holder.title.setText(calendar.ecTitle);
        // An empty value clears the field, so no text from a previously shown entry remains.
        if (!TextUtils.isEmpty(calendar.ecFormerValue)) {
            holder.previousValue.setText(calendar.ecFormerValue);
        } else {
            holder.previousValue.setText("");
        }
        if (!TextUtils.isEmpty(calendar.ecPredictedValue)) {
            holder.expectValue.setText(calendar.ecPredictedValue);
        } else {
            holder.expectValue.setText("");
        }
        if (!TextUtils.isEmpty(calendar.ecPublishedValue)) {
            holder.actualValue.setText(calendar.ecPublishedValue);
        } else {
            holder.actualValue.setText("");
        }

        setupStyle(view, holder);
        setViewListener(view, calendar);
    }

    private void setupStyle(View view, ViewHolder holder) {
        ThemeConfig.Calendar config = ThemeConfig.themeConfig.calendar;
        view.setBackgroundColor(config.background);
        holder.time.setTextColor(config.time_color);
        holder.title.setTextColor(config.title_color);
        holder.previousValue.setTextColor(config.value_color);
        holder.expectValue.setTextColor(config.value_color);
        holder.actualValue.setTextColor(config.value_color);
        holder.previousLabel.setTextColor(config.value_color);
        holder.expectLabel.setTextColor(config.value_color);
        holder.actualLabel.setTextColor(config.value_color);
    }

    private void setViewListener(View itemView, final FinanceCalendar calendar) {
        // The listener field is read at click time, so a listener set later still receives clicks
        // and a null one makes clicks do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onCalendarClickListener != null) {
                    onCalendarClickListener.onCalendarClicked(calendar);
                }
            }
        });
    }


    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "===destroyItem position: " + position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return calendars.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison
        // suffices.
        return view == object;
    }

    /**
     * Caches the page's text views as the view's tag so renderPage and setupStyle skip repeated
     * findViewById calls.
     */
    static class ViewHolder {
        TextView calendarNumber;
        TextView time;
        TextView title;
        TextView previousValue;
        TextView expectValue;
        TextView actualValue;
        TextView previousLabel;
        TextView expectLabel;
        TextView actualLabel;

        public ViewHolder(View view) {
            calendarNumber = (TextView) view.findViewById(R.id.tv_calendar_number);
            time = (TextView) view.findViewById(R.id.tv_time);
            title = (TextView) view.findViewById(R.id.tv_title);
            previousValue = (TextView) view.findViewById(R.id.tv_previous_value);
            expectValue = (TextView) view.findViewById(R.id.tv_expect_value);
            actualValue = (TextView) view.findViewById(R.id.tv_actual_value);
            previousLabel = (TextView) view.findViewById(R.id.tv_previous_label);
            expectLabel = (TextView) view.findViewById(R.id.tv_expect_label);
            actualLabel = (TextView) view.findViewById(R.id.tv_actual_label);
        }
    }
}
