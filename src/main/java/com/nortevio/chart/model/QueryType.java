package com.nortevio.chart.model;

/**
 * Why chart data is asked for: NORMAL loads a line type afresh, HISTORY pages in older bars and
 * FUTURE brings the bars since the last one.
 */
public enum QueryType {
    NORMAL, HISTORY, FUTURE
}
