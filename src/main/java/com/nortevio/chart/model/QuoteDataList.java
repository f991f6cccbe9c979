package com.nortevio.chart.model;

import java.util.List;

/**
 * The quote server's answer with chart data: the bars or time-share points (oldest first), and
 * for time-share data the category's trade date and previous close.
 */
public class QuoteDataList {
    public List<QuoteData> data;
    public CategoryInfo info;
}
