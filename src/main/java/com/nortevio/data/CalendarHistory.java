package com.nortevio.data;

/**
 * One past release of a calendar figure: its time, the forecast and the published value.
 */
public class CalendarHistory {
    public String datetime;
    public String expected;
    public String value;
}
