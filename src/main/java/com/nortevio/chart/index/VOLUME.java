/*
 * Exposes each quote's volume as a single indicator line named VOL. The list overload of
 * computeIndexData builds that one line from the full quote list. The range overloads read volumes
 * from the half-open range from..to: one appends them to the existing first line, the other keeps
 * only the first of them as latestQuotePrice.
 */
package com.nortevio.chart.index;

import android.graphics.Color;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交量
 */
public class VOLUME extends IndexLineBase {
    private static final String LINE_NAME = "VOL";
    private static final int LINE_COLOR = Color.parseColor("#ff18cdf7");

    public VOLUME() {
        super(null);
    }

    @Override
    public void computeIndexDataOfQuotePrice(List<QuoteData> quoteDataList, int from, int to) {
        float[] vols = commonComputeIndexData(quoteDataList, from, to);

        latestQuotePrice = new float[1];
        // Only the first volume of the range is kept, so a range covering several quotes still
        // yields a one-element array.
        latestQuotePrice[0] = vols[0];
    }

    @Override
    protected void computeIndexData(List<QuoteData> quoteDataList, int from, int to) {
        float[] vols = commonComputeIndexData(quoteDataList, from, to);
        // Appends to the line built by the list overload, so that overload must have filled
        // indexData first.
        indexData.get(0).addLatest(vols);
    }

    private float[] commonComputeIndexData(List<QuoteData> quoteDataList, int from, int to) {
        // The sub-list runs from `from` inclusive to `to` exclusive; `from` greater than `to` or
        // out of list bounds throws.
        return pickAttribute(quoteDataList.subList(from, to), input -> input.volume);
    }

    @Override
    public void computeIndexData(List<QuoteData> quoteDataList, String sid, LineType lineType) {
        boolean isEmptyData = quoteDataList == null || quoteDataList.isEmpty();
        // A null or empty list leaves the previous categoryId, lineType and indexData untouched.
        if (!isEmptyData) {
            float[] vols = pickAttribute(quoteDataList, input -> input.volume);
            List<IndexLineData> lineList = new ArrayList<>(1);
            lineList.add(new IndexLineData(LINE_NAME, vols, LINE_COLOR, true));
            this.categoryId = sid;
            this.lineType = lineType;
            this.indexData = lineList;
        }
    }
}
