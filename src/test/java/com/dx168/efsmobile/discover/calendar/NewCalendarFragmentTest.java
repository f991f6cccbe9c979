/*
 * Tests the calendar page of the home screen. With the default TimeZone set to Asia/Shanghai, the
 * test sets up MainActivity, moves the ViewPager of the INDEX fragment to page 3 and finds the
 * NewCalendarFragment among that fragment's children. It first waits for the empty view and checks
 * its text. Then it chooses a day on the date bar, calls the home fragment's refresh and waits
 * until the list holds two entries. close ends the activity's lifecycle and restores the saved
 * zone.
 */
package com.dx168.efsmobile.discover.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.home.HomeFragment;
import com.dx168.efsmobile.widgets.CalenderDateChooseLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.TimeZone;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewCalendarFragmentTest {

    /**
     * Saved when the test object is built, before the test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        // Takes the activity through the rest of the lifecycle that setup() began.
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    @Test
    public void theHomeCalendarTabListsTheChosenDaysEntries() throws Exception {
        LocalServers.start();
        // Set before MainActivity is built, so the page's date handling uses this zone from the
        // start.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("INDEX");
        ((ViewPager) home.getView().findViewById(R.id.vp_tab_main)).setCurrentItem(3);
        // The loop keeps the last NewCalendarFragment found among the child fragments; calendar
        // stays null if there is none.
        NewCalendarFragment calendar = null;
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            calendar = page instanceof NewCalendarFragment ? (NewCalendarFragment) page : calendar;
        }
        RecyclerView list = (RecyclerView) calendar.getView().findViewById(R.id.srv_column);
        TextView empty = (TextView) calendar.getView().findViewById(R.id.tv_empty_view);
        // Before a day with entries is chosen, the page shows its empty view.
        Waiting.until(() -> empty.isShown());
        assertEquals("暂无重要财经信息", empty.getText().toString());

        // 2024-06-11, chosen on the date bar, then the home screen pulled down
        ((CalenderDateChooseLayout) calendar.getView().findViewById(R.id.calendar_date)).setSelectTime(new Date(1718078400000L));
        // Calls the refresh directly instead of through a pull gesture; the looper idle after it
        // runs the work the refresh posted.
        home.onRefresh();
        ShadowLooper.idleMainLooper();
        // Waits for exactly two entries, then lays the list out by hand, as raw UNSPECIFIED
        // MeasureSpecs, so that row views exist.
        Waiting.until(() -> list.getAdapter().getItemCount() == 2);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals("中国5月CPI年率", ((TextView) list.getChildAt(0).findViewById(R.id.tv_calendar_title)).getText().toString());
    }
}
