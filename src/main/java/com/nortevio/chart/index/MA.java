/*
 * Computes one line per configured period, each a moving average of the bars' closes, named from
 * the prefix MA and the periods in the same order.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * Moving averages of the close over three periods (MA5, MA10, MA20 by default).
 */
public class MA extends FormulaIndexLine {

    public MA(IndexConfig indexConfig) {
        super(indexConfig);
    }

    @Override
    protected float[][] compute(List<QuoteData> quoteDataList) {
        int[] periods = indexConfig.getIndexValues();
        float[] closes = closes(quoteDataList);
        float[][] lines = new float[periods.length][];
        for (int i = 0; i < periods.length; i++) {
            // The line count follows the configured periods' count, so three periods give three
            // lines, as lineNames gives three names.
            lines[i] = movingAverage(closes, periods[i]);
        }
        return lines;
    }

    @Override
    protected String[] lineNames(int[] periods) {
        return namesWithPeriods("MA", periods);
    }
}
