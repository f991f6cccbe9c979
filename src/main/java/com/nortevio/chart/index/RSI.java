/*
 * Computes one RSI line per configured period from the close-to-close changes, smoothing rises and
 * absolute moves separately and taking their ratio in percent.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * RSI over three periods (6, 12, 24): SMA(rise, N, 1) over SMA(|change|, N, 1) of the closes, in
 * percent; none at the first bar and 50 while the price has not moved.
 */
public class RSI extends FormulaIndexLine {

    public RSI(IndexConfig indexConfig) {
        super(indexConfig);
    }

    @Override
    protected float[][] compute(List<QuoteData> quoteDataList) {
        int[] periods = indexConfig.getIndexValues();
        float[] closes = closes(quoteDataList);
        // Changes are one fewer than closes; Math.max keeps an empty bar list from asking for a
        // negative array size.
        float[] rises = new float[Math.max(0, closes.length - 1)];
        float[] moves = new float[rises.length];
        for (int i = 0; i < rises.length; i++) {
            float change = closes[i + 1] - closes[i];
            rises[i] = Math.max(change, 0);
            moves[i] = Math.abs(change);
        }
        float[][] lines = new float[periods.length][closes.length];
        for (int p = 0; p < periods.length; p++) {
            float[] rise = smoothedAverage(rises, periods[p], 1, Float.NaN);
            float[] move = smoothedAverage(moves, periods[p], 1, Float.NaN);
            // The first bar has no previous close, so it gets NaN; the check avoids writing into
            // an empty row.
            if (closes.length > 0) {
                lines[p][0] = Float.NaN;
            }
            for (int i = 0; i < rises.length; i++) {
                // Change i lies between closes i and i+1, so it lands at bar i+1; averaged rise
                // 0.6 over move 0.8 gives 75, and a zero move gives 50.
                lines[p][i + 1] = move[i] == 0 ? 50 : rise[i] / move[i] * 100;
            }
        }
        return lines;
    }

    @Override
    protected String[] lineNames(int[] periods) {
        return namesWithPeriods("RSI", periods);
    }
}
