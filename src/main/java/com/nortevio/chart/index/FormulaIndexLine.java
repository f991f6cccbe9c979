package com.nortevio.chart.index;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An index computed by a formula over the bars, with the parameters of its IndexConfig as they
 * are when it computes. The formula gives a value per line and bar, NaN where a line has none yet.
 */
public abstract class FormulaIndexLine extends IndexLineBase {

    protected FormulaIndexLine(IndexConfig indexConfig) {
        super(indexConfig);
    }

    /**
     * The lines' values, [line][bar], over the bars oldest first.
     */
    protected abstract float[][] compute(List<QuoteData> quoteDataList);

    /**
     * The lines' names with the current parameters, such as MA5.
     */
    protected abstract String[] lineNames(int[] indexValues);

    protected boolean isBarLine(int line) {
        return false;
    }

    @Override
    public void computeIndexData(List<QuoteData> quoteDataList, String sid, LineType lineType) {
        String[] names = lineNames(indexConfig.getIndexValues());
        indexData = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            indexData.add(new IndexLineData(names[i], new float[0], LINE_COLORS[i], isBarLine(i)));
        }
        categoryId = sid;
        this.lineType = lineType;
        latestQuotePrice = null;
        computeIndexData(quoteDataList, 0, quoteDataList.size());
    }

    @Override
    protected void computeIndexData(List<QuoteData> quoteDataList, int from, int to) {
        float[][] values = compute(quoteDataList.subList(0, to));
        for (int i = 0; i < values.length; i++) {
            indexData.get(i).addLatest(Arrays.copyOfRange(values[i], from, to));
        }
    }

    @Override
    public void computeIndexDataOfQuotePrice(List<QuoteData> quoteDataList, int from, int to) {
        float[][] values = compute(quoteDataList.subList(0, to));
        latestQuotePrice = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            latestQuotePrice[i] = values[i][from];
        }
    }

    /**
     * Names made of the prefix and each period, such as MA5, MA10, MA20.
     */
    protected static String[] namesWithPeriods(String prefix, int[] periods) {
        String[] names = new String[periods.length];
        for (int i = 0; i < periods.length; i++) {
            names[i] = prefix + periods[i];
        }
        return names;
    }

    protected static float[] closes(List<QuoteData> quoteDataList) {
        float[] closes = new float[quoteDataList.size()];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = quoteDataList.get(i).close;
        }
        return closes;
    }

    /**
     * The mean of the period values ending at each bar; NaN before the period is full.
     */
    protected static float[] movingAverage(float[] values, int period) {
        float[] averages = new float[values.length];
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= period) {
                sum -= values[i - period];
            }
            averages[i] = i >= period - 1 ? (float) (sum / period) : Float.NaN;
        }
        return averages;
    }

    /**
     * The smoothed average Y = (weight * X + (period - weight) * Y') / period, starting from first
     * (or from the first value when first is NaN).
     */
    protected static float[] smoothedAverage(float[] values, int period, int weight, float first) {
        float[] averages = new float[values.length];
        float previous = first;
        for (int i = 0; i < values.length; i++) {
            previous = Float.isNaN(previous) ? values[i] : (weight * values[i] + (period - weight) * previous) / period;
            averages[i] = previous;
        }
        return averages;
    }
}
