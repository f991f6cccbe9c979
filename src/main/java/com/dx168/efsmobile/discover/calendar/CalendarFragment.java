/*
 * Shows a one-week strip of seven day cells above a list of finance-calendar entries for the
 * chosen day. onViewCreated collects the cells, draws the strip with today marked, and registers
 * the bus, a date-change receiver and two pull-to-refresh layouts. onResume loads today when the
 * list is empty. Tapping a cell turns its position into a day offset from today, which is stored
 * in currentOffset, and retrieveCalendar fetches that day. The retry button, pull-to-refresh and a
 * device date change all refetch through currentOffset. Results go into the adapter, and the
 * progress widget switches between list, empty and error states.
 */
package com.dx168.efsmobile.discover.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belromex.library.provider.ApiFactory;
import com.nortevio.data.FinanceCalendar;
import com.nortevio.data.e.Server;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.home.HomeEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

import ru.norderix.progressswitcher.ProgressWidget;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the refresh listener for both swipe layouts: the one around the list and the one around
 * the empty view.
 */
public class CalendarFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.srv_calendar)
    RecyclerView calendarRV;

    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.swipe_container_empty_view)
    SwipeRefreshLayout swipeRefreshLayoutEmptyView;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_calender, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusProvider.getInstance().register(this);

        dateChangedReceiver = new DateChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        getActivity().registerReceiver(dateChangedReceiver, intentFilter);

        // Clearing first means a recreated view does not append seven more cells behind the old,
        // detached ones.
        dateViews.clear();
        imageViews.clear();

        // Index i matches Calendar.DAY_OF_WEEK - 1, so Sunday (tv_date7) sits at 0 and Monday to
        // Saturday at 1 to 6. The click listener and updateUI both rely on this mapping.
        dateViews.add((TextView) view.findViewById(R.id.tv_date7));
        dateViews.add((TextView) view.findViewById(R.id.tv_date1));
        dateViews.add((TextView) view.findViewById(R.id.tv_date2));
        dateViews.add((TextView) view.findViewById(R.id.tv_date3));
        dateViews.add((TextView) view.findViewById(R.id.tv_date4));
        dateViews.add((TextView) view.findViewById(R.id.tv_date5));
        dateViews.add((TextView) view.findViewById(R.id.tv_date6));

        // Same order as dateViews, so one position selects both the text and the ellipse of a
        // cell.
        imageViews.add((ImageView) view.findViewById(R.id.iv_date7));
        imageViews.add((ImageView) view.findViewById(R.id.iv_date1));
        imageViews.add((ImageView) view.findViewById(R.id.iv_date2));
        imageViews.add((ImageView) view.findViewById(R.id.iv_date3));
        imageViews.add((ImageView) view.findViewById(R.id.iv_date4));
        imageViews.add((ImageView) view.findViewById(R.id.iv_date5));
        imageViews.add((ImageView) view.findViewById(R.id.iv_date6));

        adapter = new CalendarAdapter(getActivity());
        calendarRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        calendarRV.setAdapter(adapter);

        // Both layouts get the same colors and this fragment as listener; setRefreshing later
        // picks whichever one is on screen.
        initSwipeRefreshLayout(refreshLayout);
        initSwipeRefreshLayout(swipeRefreshLayoutEmptyView);

        initProgressWidget();

        // Only draws the strip with today marked; the first fetch is started by onResume.
        updateUI();
    }

    private void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Loading animation taken from the progress image background; initProgressWidget starts it.
     */
    private AnimationDrawable animationDrawable;
    private void initProgressWidget() {

        ImageView loadingImage = (ImageView) progressWidget.findViewById(R.id.iv_progress);
        // The cast requires the iv_progress background to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();

        // Retry button of the error state: it shows the spinner and refetches the day held in
        // currentOffset.
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressWidget.showProgress();
                reload();
            }
        });
    }

    private DateChangedReceiver dateChangedReceiver;

    private CalendarAdapter adapter;
    private List<TextView> dateViews = new ArrayList<TextView>();
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * Days between today and the day whose list is shown or being fetched: 0 is today and negative
     * values are earlier in the week. reload and the stale-result check in retrieveCalendar read
     * it.
     */
    private int currentOffset = 0;
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the cell index set by updateUI, that is, the weekday with Sunday as 0.
            int pos = (Integer) v.getTag();
            Calendar calendar = Calendar.getInstance();
            int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            int offset;
            // The week is treated as Monday to Sunday, with Sunday (position 0) at its end. On
            // Wednesday (3), tapping Sunday gives 7 - 3 = 4 days ahead, and tapping Friday (5)
            // gives 5 - 3 = 2.
            if (pos == 0) {
                if(day_of_week == 0)
                    offset = 0;
                else
                    offset = 7 - day_of_week;
            } else {
                // When today is Sunday it is the last day, so every other cell lies before it:
                // tapping Tuesday (2) gives 2 - 7 = -5.
                if(day_of_week == 0)
                    offset = pos -7;
                else
                    offset = pos - day_of_week;
            }
            // currentOffset is updated right after the request starts, and the result reaches
            // onNext through the main-thread scheduler after this handler returns. onNext
            // therefore compares against the new value and drops answers for days tapped earlier.
            retrieveCalendar(offset);
            currentOffset = offset;

            // The selected cell keeps its typeface but turns bold. When it is today's cell it gets
            // the today-select ellipse, so today stays distinguishable.
            dateViews.get(pos).setTypeface(dateViews.get(pos).getTypeface(), Typeface.BOLD);
            if (pos == day_of_week) {
                imageViews.get(pos).setImageResource(R.drawable.calendar_ellipse_today_select);
            } else {
                imageViews.get(pos).setImageResource(R.drawable.calendar_ellipse_select);
            }

            // Every other cell goes back to normal weight with the plain or today ellipse. The
            // text color and the 今天 label set by updateUI are left as they are.
            for (int i = 0; i < dateViews.size(); i++) {
                if (pos != i) {
                    dateViews.get(i).setTypeface(null, Typeface.NORMAL);
                    if (i == day_of_week) {
                        imageViews.get(i).setImageResource(R.drawable.calendar_ellipse_today);
                    } else {
                        imageViews.get(i).setImageResource(R.drawable.calendar_ellipse);
                    }

                }
            }
        }
    };

    /**
     * Resets the strip to today selected. Each cell is tagged with its index and given the shared
     * click listener. Today's cell gets blue bold 今天 text, and every other cell has its text
     * cleared. Nothing is fetched here; callers pair it with a load of offset 0.
     */
    private void updateUI() {
        Calendar calendar = Calendar.getInstance();
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < dateViews.size(); i++) {
            TextView tv = dateViews.get(i);
            tv.setTag(i);
            tv.setOnClickListener(listener);

            ImageView iv = imageViews.get(i);
            iv.setTag(i);
            iv.setOnClickListener(listener);

            if (day_of_week == i) {
                iv.setImageResource(R.drawable.calendar_ellipse_today_select);
                tv.setTextColor(Color.parseColor("#2887ee"));
                tv.setText("今天");
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            } else {
                iv.setImageResource(R.drawable.calendar_ellipse);
                tv.setTextColor(getActivity().getResources().getColor(android.R.color.darker_gray));
                tv.setText(null);
                tv.setTypeface(null, Typeface.NORMAL);
            }
        }
    }


    /**
     * With nothing loaded, the full error view with its retry button replaces the list. With rows
     * from an earlier load, those rows stay visible and only a toast reports the failure.
     */
    private void showError() {
        setRefreshing(false);
        if (adapter.getItemCount() == 0) {
            progressWidget.showError();
        } else {
            progressWidget.showContent();
            ToastUtil.getInstance().showToast("服务器开了点小差，请稍后再试", 0);
        }
    }

    /**
     * Runs after onNext has replaced the adapter data, so an empty response for the chosen day
     * shows the calendar_no_data text.
     */
    private void showContent() {
        setRefreshing(false);
        if (adapter.getItemCount() == 0) {
            progressWidget.setEmptyText(R.string.calendar_no_data, R.id.tv_empty_view);
            progressWidget.showEmpty();
        } else {
            progressWidget.showContent();
        }
    }

    /**
     * The empty state has its own SwipeRefreshLayout, so the spinner is set on whichever layout is
     * displayed. showError and showContent call this before switching views, so the spinner is
     * stopped on the layout it was started on.
     */
    private void setRefreshing(boolean b) {
        if (progressWidget.isEmptyViewDisplayed()) {
            swipeRefreshLayoutEmptyView.setRefreshing(b);
        } else {
            refreshLayout.setRefreshing(b);
        }
    }
    /**
     * Refetches the currently selected day; used by retry, pull-to-refresh and the date-change
     * receiver.
     */
    protected void reload() {
        retrieveCalendar(currentOffset);
    }


    @Override
    public void onResume() {
        super.onResume();
       // Loads only when nothing has been shown yet, so returning to the fragment keeps a
       // non-empty list. That first load is always today, and updateUI resets the strip to match.
       if(adapter.isEmpty()){
           retrieveCalendar(0);
           currentOffset = 0;
           updateUI();
       }
    }


    private void retrieveCalendar(int offset) {
        // The range covers the whole selected day in the device's default zone. For offset -2 it
        // runs from midnight two days ago up to the following midnight.
        DateTime date = DateTime.now();
        date = date.plusDays(offset);
        long start = date.withTimeAtStartOfDay().getMillis();
        long end = date.plusDays(1).withTimeAtStartOfDay().getMillis();
        // Captured so that onNext can tell whether this day is still the one requested last.
        final int requestOffset = offset;

        Observer observer = new Observer<ArrayList<FinanceCalendar>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (CalendarFragment.this != null) {
                    showError();
                }
            }

            @Override
            public void onNext(ArrayList<FinanceCalendar> financeCalendars) {
                // Results are dropped once the fragment is detached or when another day was
                // requested after this one. A dropped result leaves the spinner and progress state
                // for the newer request to settle.
                if (getActivity() != null && requestOffset == currentOffset) {
                    adapter.refresh(financeCalendars);
                    showContent();
                }
            }
        };

        String token = UserHelper.getInstance(getActivity()).getToken();
        // Results are delivered on the main thread, so the adapter and views are only touched
        // there.
        ApiFactory.getMobileServiceApi().getFinanceCalendars(token, start, end, Server.YG.serverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Bus handler for CalendarAdapter click events. Items whose category equals the EVENT type
     * value do nothing. Every other item opens CalendarDetailActivity with the item under the
     * financeCalendar extra.
     */
    @Subscribe
    public void onCalendarItemClick(CalendarAdapter.CalendarClickEvent event) {
        FinanceCalendar financeCalendar = adapter.getItem(event.position);
        if(financeCalendar.category.equals(FinanceCalendar.Type.EVENT.value)) {
            return;
        }

        Intent i = new Intent();
        i.setClass(getActivity(), CalendarDetailActivity.class);
        i.putExtra("financeCalendar", financeCalendar);
        startActivity(i);
    }


    @Override
    public void onRefresh() {
        setRefreshing(true);
        // Starts the spinner, then refetches 2000 ms later on the main thread. showContent or
        // showError stops the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both registrations made in onViewCreated, so bus events and date broadcasts stop
        // reaching a fragment that has no views.
        BusProvider.getInstance().unregister(this);
        getActivity().unregisterReceiver(dateChangedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registered in onViewCreated for ACTION_DATE_CHANGED. On a date change it redraws the strip
     * around the new today and refetches that day's list.
     */
    class DateChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // currentOffset is relative to today and updateUI marks today again, so the offset
            // returns to today as well.
            if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                updateUI();
                currentOffset = 0;
                reload();
            }
        }
    }

    @Subscribe
    public void onAppBarExpandEvent(HomeEvent.AppBarExpandEvent event) {
        // Pull-to-refresh on both layouts works only while the app bar event reports the bar as
        // expanded.
        refreshLayout.setEnabled(event.isExpand);
        swipeRefreshLayoutEmptyView.setEnabled(event.isExpand);
    }
}
