/*
 * Shows the FinanceCalendar entry from the intent in a CalendarDetailFragment. It reuses the
 * calendar screen's layout and fl_container, under a toolbar with the detail title and a back
 * arrow that finishes the activity.
 */
package com.dx168.efsmobile.discover.calendar;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.nortevio.data.FinanceCalendar;

/**
 * One finance calendar entry (the extra "financeCalendar"): what it measures and its past
 * releases.
 */
public class CalendarDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Read and added only on a fresh start, since on recreation the fragment manager restores
        // the fragment it already holds. A missing extra gives null, which is passed on as is.
        if (savedInstanceState == null) {
            FinanceCalendar calendar = getIntent().getParcelableExtra("financeCalendar");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, CalendarDetailFragment.newInstance(calendar)).commit();
        }
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        DaXiangTitle title = (DaXiangTitle) toolbar;
        title.setActionTitle(getString(R.string.calendar_detail_title));
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
