package com.nortevio.chart.listener;

import com.nortevio.chart.model.FinanceCalendar;

/**
 * Told when a finance calendar page under the chart is tapped.
 */
public interface OnCalendarClickListener {

    void onCalendarClicked(FinanceCalendar calendar);
}
