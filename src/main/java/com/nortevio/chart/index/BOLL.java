package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * Bollinger bands with period N and width K (20 and 2 by default): MID = MA(close, N), and
 * UPPER and LOWER are MID plus and minus K times the standard deviation of the last N closes.
 */
public class BOLL extends FormulaIndexLine {

    public BOLL(IndexConfig indexConfig) {
        super(indexConfig);
    }

    @Override
    protected float[][] compute(List<QuoteData> quoteDataList) {
        int[] values = indexConfig.getIndexValues();
        int period = values[0];
        float[] closes = closes(quoteDataList);
        float[] mid = movingAverage(closes, period);
        float[] upper = new float[closes.length];
        float[] lower = new float[closes.length];
        for (int i = 0; i < closes.length; i++) {
            double squares = 0;
            for (int j = i - period + 1; j <= i && !Float.isNaN(mid[i]); j++) {
                squares += (closes[j] - mid[i]) * (closes[j] - mid[i]);
            }
            float width = (float) (values[1] * Math.sqrt(squares / period));
            upper[i] = mid[i] + width;
            lower[i] = mid[i] - width;
        }
        return new float[][]{mid, upper, lower};
    }

    @Override
    protected String[] lineNames(int[] values) {
        return new String[]{"MID", "UPPER", "LOWER"};
    }
}
