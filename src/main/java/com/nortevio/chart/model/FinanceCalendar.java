package com.nortevio.chart.model;

/**
 * A finance calendar entry shown under the chart: when it is published, its title and its former,
 * predicted and published values.
 */
public class FinanceCalendar {
    public String id;
    public long publishTimeMs;
    public String ecTitle;
    public String ecFormerValue;
    public String ecPredictedValue;
    public String ecPublishedValue;
}
