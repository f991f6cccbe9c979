/*
 * Fetches one day of the finance calendar directly from the local content server, blocking on the
 * first emission. It opens CalendarDetailActivity with the second entry as the "financeCalendar"
 * extra. It then waits for the history rows and checks the title, the next-time text, the number
 * of histories and the time of the first one.
 */
package com.dx168.efsmobile.discover.calendar;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.nortevio.data.FinanceCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarDetailActivityTest {

    @Test
    public void calendarEntryOpensWithItsLatestHistories() throws Exception {
        LocalServers.start();
        // The finance calendar of 2024-06-11 (Beijing time), as the content server sends it
        List<FinanceCalendar> day = ApiFactory.getMobileServiceApi()
                .getFinanceCalendars(null, 1718035200000L, 1718121600000L, 3).toBlocking().first();
        // The two bounds above are 86,400,000 ms apart, one day; checking the entry's ecFid first
        // makes a change in the server's data fail here instead of in the screen asserts.
        FinanceCalendar cpi = day.get(1);
        assertEquals("us-cpi", cpi.ecFid);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarDetailActivity.class)
                .putExtra("financeCalendar", cpi);
        CalendarDetailActivity activity = Robolectric.buildActivity(CalendarDetailActivity.class, intent).setup().get();
        LinearLayout histories = (LinearLayout) activity.findViewById(R.id.ll_calendar_history);
        // The histories arrive from the server after setup, so the test waits for the first row.
        Waiting.until(() -> histories.getChildCount() > 0);

        assertEquals("5月CPI年率", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The next time shows month-day and hour:minute, while each history row shows the full
        // year-month-day with hour:minute.
        assertEquals("07-11 20:30", ((TextView) activity.findViewById(R.id.tv_next_time)).getText().toString());
        assertEquals(4, histories.getChildCount());
        assertEquals("2024-05-15 20:30", ((TextView) histories.getChildAt(0).findViewById(R.id.tv_history_time)).getText().toString());
    }
}
