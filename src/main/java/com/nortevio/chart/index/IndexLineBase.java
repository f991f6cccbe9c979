package com.nortevio.chart.index;

import android.graphics.Color;

import com.google.common.base.Function;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an index's lines for the category and line type they were computed for, and the values of
 * the bar in progress (latestQuotePrice, one per line), which getLine puts after them.
 */
public abstract class IndexLineBase implements IndexLine {

    /**
     * The colours of an index's first, second, third and fourth line.
     */
    protected static final int[] LINE_COLORS = {
            Color.WHITE, Color.parseColor("#ffffd200"), Color.parseColor("#ffff3cdc"), Color.parseColor("#ff18cdf7")};

    protected final IndexConfig indexConfig;
    protected List<IndexLineData> indexData;
    protected String categoryId;
    protected LineType lineType;
    protected float[] latestQuotePrice;

    protected IndexLineBase(IndexConfig indexConfig) {
        this.indexConfig = indexConfig;
    }

    /**
     * Appends the lines' values of the bars list[from] to list[to - 1] to the computed lines.
     */
    protected abstract void computeIndexData(List<QuoteData> quoteDataList, int from, int to);

    @Override
    public List<IndexLineData> getLine(String sid, LineType lineType) {
        if (indexData == null || !sid.equals(categoryId) || lineType != this.lineType) {
            return null;
        }
        if (latestQuotePrice == null) {
            return indexData;
        }
        List<IndexLineData> lines = new ArrayList<>();
        for (int i = 0; i < indexData.size(); i++) {
            lines.add(indexData.get(i).withLatest(latestQuotePrice[i]));
        }
        return lines;
    }

    @Override
    public void clear() {
        indexData = null;
        categoryId = null;
        lineType = null;
        latestQuotePrice = null;
    }

    /**
     * One attribute of each bar, such as its volume.
     */
    protected float[] pickAttribute(List<QuoteData> quoteDataList, Function<QuoteData, Float> attribute) {
        float[] values = new float[quoteDataList.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = attribute.apply(quoteDataList.get(i));
        }
        return values;
    }
}
