package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * KDJ with period N and smoothings M1 and M2 (9, 3, 3 by default): RSV is where the close stands
 * between the lowest low and highest high of the last N bars (0 to 100, 50 when they are equal),
 * K = SMA(RSV, M1, 1) and D = SMA(K, M2, 1), both starting from 50, and J = 3K - 2D.
 */
public class KDJ extends FormulaIndexLine {

    public KDJ(IndexConfig indexConfig) {
        super(indexConfig);
    }

    @Override
    protected float[][] compute(List<QuoteData> quoteDataList) {
        int[] values = indexConfig.getIndexValues();
        int period = values[0];
        float[] rsv = new float[quoteDataList.size()];
        for (int i = 0; i < rsv.length; i++) {
            float low = Float.MAX_VALUE;
            float high = -Float.MAX_VALUE;
            for (int j = Math.max(0, i - period + 1); j <= i; j++) {
                low = Math.min(low, quoteDataList.get(j).low);
                high = Math.max(high, quoteDataList.get(j).high);
            }
            rsv[i] = high == low ? 50 : (quoteDataList.get(i).close - low) / (high - low) * 100;
        }
        float[] k = smoothedAverage(rsv, values[1], 1, 50);
        float[] d = smoothedAverage(k, values[2], 1, 50);
        float[] j = new float[rsv.length];
        for (int i = 0; i < j.length; i++) {
            j[i] = 3 * k[i] - 2 * d[i];
        }
        return new float[][]{k, d, j};
    }

    @Override
    protected String[] lineNames(int[] values) {
        return new String[]{"K", "D", "J"};
    }
}
