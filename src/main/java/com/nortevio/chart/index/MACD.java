package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * MACD with short period S, long period L and signal period M (12, 26, 9 by default):
 * DIF = EMA(close, S) - EMA(close, L), DEA = EMA(DIF, M) and the bars MACD = 2 * (DIF - DEA),
 * each EMA starting at its first value.
 */
public class MACD extends FormulaIndexLine {

    public MACD(IndexConfig indexConfig) {
        super(indexConfig);
    }

    @Override
    protected float[][] compute(List<QuoteData> quoteDataList) {
        int[] values = indexConfig.getIndexValues();
        float[] closes = closes(quoteDataList);
        float[] shortEma = ema(closes, values[0]);
        float[] longEma = ema(closes, values[1]);
        float[] dif = new float[closes.length];
        for (int i = 0; i < dif.length; i++) {
            dif[i] = shortEma[i] - longEma[i];
        }
        float[] dea = ema(dif, values[2]);
        float[] macd = new float[closes.length];
        for (int i = 0; i < macd.length; i++) {
            macd[i] = 2 * (dif[i] - dea[i]);
        }
        return new float[][]{dif, dea, macd};
    }

    private static float[] ema(float[] values, int period) {
        return smoothedAverage(values, period + 1, 2, Float.NaN);
    }

    @Override
    protected String[] lineNames(int[] values) {
        return new String[]{"DIF", "DEA", "MACD"};
    }

    @Override
    protected boolean isBarLine(int line) {
        return line == 2;
    }
}
