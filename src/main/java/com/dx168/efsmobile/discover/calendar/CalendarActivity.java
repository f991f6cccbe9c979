/*
 * Hosts a CalendarFragment in the fl_container of activity_calendar and gives the toolbar the
 * calendar title and a back arrow that closes the screen.
 */
package com.dx168.efsmobile.discover.calendar;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.widgets.DaXiangTitle;

/**
 * The finance calendar: a week of days and the calendar entries of the day chosen.
 */
public class CalendarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Only on a fresh start: after recreation the fragment manager restores the fragment added
        // before, so adding again would stack a second CalendarFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new CalendarFragment()).commit();
        }
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        DaXiangTitle title = (DaXiangTitle) toolbar;
        title.setActionTitle(getString(R.string.calendar_title));
        title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
