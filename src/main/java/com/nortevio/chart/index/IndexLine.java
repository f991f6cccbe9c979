package com.nortevio.chart.index;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * An index's lines over a category's bars of one line type: computed once for the finished bars,
 * then for the last bar again each time the latest price changes it.
 */
public interface IndexLine {

    /**
     * Computes the lines for the bars of the category and line type, oldest first.
     */
    void computeIndexData(List<QuoteData> quoteDataList, String sid, LineType lineType);

    /**
     * Computes the lines' values at the bar in progress, list[from] (to is from + 1).
     */
    void computeIndexDataOfQuotePrice(List<QuoteData> quoteDataList, int from, int to);

    /**
     * The lines (with the bar in progress) when they were computed for this category and line
     * type, otherwise null.
     */
    List<IndexLineData> getLine(String sid, LineType lineType);

    void clear();
}
