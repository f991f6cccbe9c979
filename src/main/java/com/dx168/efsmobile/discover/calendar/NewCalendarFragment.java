/*
 * Shows the finance calendar for the day picked in CalenderDateChooseLayout. loadData converts the
 * picked day into a GMT+8 start and end time, cancels any request still running, and fetches that
 * range bound to the fragment. The first day loaded is remembered in cacahDay. While the picked
 * day equals it, successful results are saved with Util.saveHomeCalendar and failed loads fall
 * back to that saved list. Loads are started by onResume when the list is empty, by the date
 * picker, by the retry button, and by refresh and onRefresh.
 */
package com.dx168.efsmobile.discover.calendar;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.e.Server;
import com.nortevio.data.yg.NewFinanceCalendar;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.HomeBaseFragment;
import com.dx168.efsmobile.home.HomeEvent;
import com.dx168.efsmobile.home.adapter.RecyclerViewDivider;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.widgets.CalenderDateChooseLayout;
import com.belromex.library.provider.ApiFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

import ru.norderix.progressswitcher.ProgressWidget;

import rx.Observer;
import rx.Subscription;
import rx.android.observables.AndroidObservable;

/**
 * 财经日历
 */
public class NewCalendarFragment extends HomeBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.srv_column)
    RecyclerView fcRecycleView;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    @InjectView(R.id.calendar_date)
    CalenderDateChooseLayout calenderDateChooseLayout;
    // 存储 用户第一次打开时 日历 的记录
    private String cacahDay = "";

    //判断 用户点击的 是否为当天
    private boolean isToday = true;

    /**
     * Created in onViewCreated; onResume reads it, so that setup must come first.
     */
    private NewCalendarAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_calendar, container, false);

        ButterKnife.inject(this, view);

        return view;
    }

    /**
     * The request in flight. Each loadData replaces it and cancels the old one, and onDestroy
     * cancels it, so only the latest day's result is delivered.
     */
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void initProgressWidget() {
        ImageView loadingImage = (ImageView) progressWidget
                .findViewById(R.id.iv_progress);
        // Started here and stopped in onDestroyView; the cast requires an AnimationDrawable
        // background on iv_progress.
        animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();

        // Retry from the error view refetches the day currently picked in the date chooser.
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressWidget.showProgress();
                        loadData();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is displayed, so coming back to the fragment keeps the list
        // already shown.
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    /**
     * On failure for the first-loaded day, the list saved by an earlier successful load is shown
     * instead. An empty cache, a cache read that throws, or any other day gives the error view,
     * which hides rows the adapter may still hold.
     */
    private void showError() {
        //加了缓存的逻辑
        if (isToday) {
            try {
                List<NewFinanceCalendar> newFinanceCalendarList = Util.getHomeCalendar(getActivity());
                if (newFinanceCalendarList != null && newFinanceCalendarList.size() > 0) {
                    adapter.refresh(newFinanceCalendarList);
                    progressWidget.showContent();
                } else {
                    progressWidget.showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressWidget.showError();
            }
        } else {
            progressWidget.showError();
        }
    }

    /**
     * Runs after onNext has replaced the adapter data, so the count is that of the picked day.
     */
    private void showContent() {
        if (adapter.getItemCount() == 0) {
            progressWidget.setEmptyText("暂无重要财经信息",
                    R.id.tv_empty_view);
            progressWidget.showEmpty();
        } else {
            progressWidget.showContent();
        }
    }

    private void loadData() {
        // The spinner covers the list during every load, including pull-to-refresh.
        progressWidget.showProgress();

        // These device-zone bounds of today are used only if the parsing below fails; plusHours(0)
        // leaves the time unchanged.
        DateTime date = DateTime.now();
        date = date.plusHours(0);
        long start = date.withTimeAtStartOfDay().getMillis();
        long end = date.plusDays(1).withTimeAtStartOfDay().getMillis();

        SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd");
        formater.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat formater2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        formater2.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            // Range runs from 00:00:00 to 23:59:59 of the selected day in GMT+8, the zone the date bar shows.
            start = formater2.parse(formater.format(calenderDateChooseLayout.getSelectTime()) + " 00:00:00").getTime();
            // The end is one second before the next midnight, so end - start is 86,399,000 ms.
            end = formater2.parse(formater.format(calenderDateChooseLayout.getSelectTime()) + " 23:59:59").getTime();

            // Set once, on the first load that gets past the parsing, so it keeps that day even
            // after the real date moves on.
            if (TextUtils.isEmpty(cacahDay)) {
                cacahDay = formater.format(calenderDateChooseLayout.getSelectTime());
            }

            // isToday compares the picked day with cacahDay, not with the current date.
            if (!TextUtils.isEmpty(formater.format(calenderDateChooseLayout.getSelectTime())) &&
                    formater.format(calenderDateChooseLayout.getSelectTime()).equals(cacahDay)) {
                // 判断用户是否在当天 手动 弹出了日历 选择框 选择了 某一时刻，如果是就加上缓存
                isToday = true;
            } else {
                isToday = false;
            }
        } catch (ParseException e) {
            // When parsing fails, the device-zone range from above is requested, and cacahDay and
            // isToday keep their previous values.
            e.printStackTrace();
        }


        String token = UserHelper.getInstance(getActivity()).getToken();
        Observer<ArrayList<NewFinanceCalendar>> observer = new Observer<ArrayList<NewFinanceCalendar>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (NewCalendarFragment.this != null) {
                    showError();
                }
            }

            @Override
            public void onNext(ArrayList<NewFinanceCalendar> financeCalendars) {
                // Results for a detached fragment are dropped. The cache is written only for the
                // first-loaded day, which is the only case in which showError reads it back.
                if (getActivity() != null) {
                    adapter.refresh(financeCalendars);
                    if (isToday) {
                        Util.saveHomeCalendar(getActivity(), financeCalendars);
                    }
                    showContent();
                }
            }
        };
        // Cancelling the previous request stops a slower answer for an earlier day from replacing
        // this one. It also stops that answer from being saved under an isToday that has already
        // been recomputed for the new day.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // bindFragment ties delivery to this fragment and to the Android main thread.
        subscription = AndroidObservable.bindFragment(this, ApiFactory.getMobileServiceApi().getFinanceCalendar(
                token,
                start,
                end,
                Server.YG.serverId)).subscribe(observer);
    }

    @Override
    public void refresh() {
        // Runs only while the view exists, because loadData uses the progress widget and the date
        // chooser.
        if (getView() != null) {
            loadData();
        }
    }

    private AnimationDrawable animationDrawable;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onViewCreated; animationDrawable is set by initProgressWidget
        // during that same call.
        BusProvider.getInstance().unregister(this);
        animationDrawable.stop();
    }

    @Override
    public void onRefresh() {
        // Besides reloading, posts RefreshTabEvent(true) on the bus, but only while the view
        // exists.
        if (getView() != null) {
            loadData();
            BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusProvider.getInstance().register(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        fcRecycleView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, R.drawable.new_home_list_divider));
        fcRecycleView.setLayoutManager(linearLayoutManager);

        adapter = new NewCalendarAdapter(getActivity());
        fcRecycleView.setAdapter(adapter);
        initProgressWidget();

        //日历控件
        calenderDateChooseLayout.setListener(new CalenderDateChooseLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String date) {
                // index and date are not used; loadData reads the selection again through
                // getSelectTime.
                loadData();
            }
        });
    }
}
