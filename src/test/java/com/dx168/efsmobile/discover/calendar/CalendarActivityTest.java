/*
 * Tests CalendarActivity with Joda's clock fixed at noon in Asia/Shanghai and the local servers'
 * calendar for that day. The test waits for the list, lays it out by hand so its rows exist, and
 * checks the row count and the first title. It then checks that clicking the second row starts
 * CalendarDetailActivity with that row's entry. resetClock restores the system clock and the saved
 * default zone after the test.
 */
package com.dx168.efsmobile.discover.calendar;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.nortevio.data.FinanceCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    /**
     * Captured when the test object is built, before the test changes the default zone.
     */
    private final DateTimeZone zone = DateTimeZone.getDefault();

    @After
    public void resetClock() {
        DateTimeUtils.setCurrentMillisSystem();
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void todayListsItsEntriesAndAnEntryOpensItsDetail() throws Exception {
        LocalServers.start();
        // Must come before the next line: new DateTime with fields reads the default zone, so the
        // fixed instant is noon in Asia/Shanghai.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Shanghai"));
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 6, 11, 12, 0).getMillis());
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.srv_calendar);
        Waiting.until(() -> list.getAdapter().getItemCount() > 0);
        // The list has no parent layout pass here, so measuring and laying it out creates the row
        // views; as raw MeasureSpecs, 1000 and 2000 carry UNSPECIFIED mode with those sizes.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);

        assertEquals(2, list.getChildCount());
        assertEquals("中国5月CPI年率", ((TextView) list.getChildAt(0).findViewById(R.id.tv_calendar_title)).getText().toString());
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked row's entry travels as the parcelable extra "financeCalendar".
        assertEquals("us-cpi", ((FinanceCalendar) detail.getParcelableExtra("financeCalendar")).ecFid);
    }
}
