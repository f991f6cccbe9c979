package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * BIAS with period N (6 by default): how far the close is from its N-bar average, in percent of
 * that average.
 */
public class BIAS extends FormulaIndexLine {

    public BIAS(IndexConfig indexConfig) {
        super(indexConfig);
    }

    @Override
    protected float[][] compute(List<QuoteData> quoteDataList) {
        int period = indexConfig.getIndexValues()[0];
        float[] closes = closes(quoteDataList);
        float[] averages = movingAverage(closes, period);
        float[] bias = new float[closes.length];
        for (int i = 0; i < bias.length; i++) {
            bias[i] = (closes[i] - averages[i]) / averages[i] * 100;
        }
        return new float[][]{bias};
    }

    @Override
    protected String[] lineNames(int[] values) {
        return new String[]{"BIAS" + values[0]};
    }
}
