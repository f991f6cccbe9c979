/*
 * Checks the chart indexes' formulas on hand-made candles against hand-worked expected values.
 * candles builds bars from closes, and compute runs an index the way the K-line views do and
 * returns its lines. restoreDefaults puts each index setting back after every test, because some
 * tests change the MA, BOLL or BIAS periods through IndexFactory's configs.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The indexes on known candles, computed as the K-line views do: the finished bars, then the last
 * bar as the bar in progress.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFormulaTest {

    /**
     * Category id that lines are computed and stored under. getLine must be called with the same
     * id and line type.
     */
    private static final String SID = "TEST.AG";

    @After
    public void restoreDefaults() {
        // Resetting all five settings to their defaults keeps a period set by one test out of the
        // next.
        for (String name : new String[]{"MA", "MACD", "KDJ", "BOLL", "BIAS"}) {
            IndexConfig config = IndexFactory.getIndexConfig(name);
            config.setIndexValues(config.getDefaultIndexValues());
        }
    }

    /**
     * Bars closing at the given prices, each with a high one above and a low one below.
     */
    private static List<QuoteData> candles(float... closes) {
        List<QuoteData> bars = new ArrayList<>();
        for (float close : closes) {
            QuoteData bar = new QuoteData();
            bar.open = close;
            bar.close = close;
            bar.high = close + 1;
            bar.low = close - 1;
            bars.add(bar);
        }
        return bars;
    }

    private static List<IndexLineData> compute(String index, List<QuoteData> bars) {
        IndexLine line = IndexFactory.getIndexLine(index);
        // Needs at least one bar: an empty list gives last = -1, and subList then throws. All bars
        // but the last are computed as finished under SID and k1d, then the last is added as the
        // bar in progress over last to last + 1.
        int last = bars.size() - 1;
        line.computeIndexData(bars.subList(0, last), SID, LineType.k1d);
        line.computeIndexDataOfQuotePrice(bars, last, last + 1);
        return line.getLine(SID, LineType.k1d);
    }

    private static final float[] ONE_TO_TEN = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    @Test
    public void maAveragesTheClosesOverEachPeriodAndFollowsItsSetting() {
        // MA5 over closes 1 to 10: index 3 has only four closes, so it is NaN. Index 4 is
        // (1+2+3+4+5)/5 = 3 and index 9 is (6+…+10)/5 = 8. The second line's 5.5 at index 9 is the
        // mean of all ten closes.
        List<IndexLineData> ma = compute("MA", candles(ONE_TO_TEN));
        assertEquals("MA5", ma.get(0).name);
        assertTrue(Float.isNaN(ma.get(0).data[3]));
        assertEquals(3f, ma.get(0).data[4], 1e-4);
        assertEquals(8f, ma.get(0).data[9], 1e-4);
        assertEquals(5.5f, ma.get(1).data[9], 1e-4);

        // With periods 3, 4 and 6, the first line becomes MA3, with (8+9+10)/3 = 9. The third line
        // is MA6, with (5+…+10)/6 = 7.5.
        IndexFactory.getIndexConfig("MA").setIndexValues(new int[]{3, 4, 6});
        ma = compute("MA", candles(ONE_TO_TEN));
        assertEquals("MA3", ma.get(0).name);
        assertEquals(9f, ma.get(0).data[9], 1e-4);
        assertEquals(7.5f, ma.get(2).data[9], 1e-4);
    }

    @Test
    public void macdIsTheDifferenceOfTwoEmasWithItsSignalAndBars() {
        // Closes 10 then 11: DIF starts at 0. On the second bar the EMAs are 10 + 2/13 and 10 +
        // 2/27, giving DIF 0.079772. The signal is 0.2 of that, 0.015954. The bar is 2 × (0.079772
        // − 0.015954) = 0.127635, drawn as bars.
        List<IndexLineData> macd = compute("MACD", candles(10, 11));
        assertEquals(0f, macd.get(0).data[0], 1e-6);
        assertEquals(0.079772f, macd.get(0).data[1], 1e-5);
        assertEquals(0.015954f, macd.get(1).data[1], 1e-5);
        assertEquals(0.127635f, macd.get(2).data[1], 1e-5);
        assertTrue(macd.get(2).barLine);
    }

    @Test
    public void kdjSmoothsWhereTheCloseStandsInTheRange() {
        // Each bar's range is close ± 1. K starts at 50. On the second bar the range 9 to 12 puts
        // close 11 at 66.667, so K = (2×50 + 66.667)/3 = 55.556 and D = (2×50 + 55.556)/3 =
        // 51.852. J = 3K − 2D = 62.963.
        List<IndexLineData> kdj = compute("KDJ", candles(10, 11));
        assertEquals(50f, kdj.get(0).data[0], 1e-4);
        assertEquals(55.5556f, kdj.get(0).data[1], 1e-3);
        assertEquals(51.8519f, kdj.get(1).data[1], 1e-3);
        assertEquals(62.9630f, kdj.get(2).data[1], 1e-3);
    }

    @Test
    public void bollBandsAreTheMeanPlusAndMinusWidthTimesTheDeviation() {
        // Period 5, width 2 on closes 1 to 5: the mean is 3 and the deviation is
        // sqrt((4+1+0+1+4)/5) = sqrt 2, so the bands are 3 ± 2 sqrt 2. Index 3 has fewer than five
        // bars, so the middle line is NaN there.
        IndexFactory.getIndexConfig("BOLL").setIndexValues(new int[]{5, 2});
        List<IndexLineData> boll = compute("BOLL", candles(1, 2, 3, 4, 5));
        assertEquals(3f, boll.get(0).data[4], 1e-4);
        assertEquals(3f + 2 * (float) Math.sqrt(2), boll.get(1).data[4], 1e-4);
        assertEquals(3f - 2 * (float) Math.sqrt(2), boll.get(2).data[4], 1e-4);
        assertTrue(Float.isNaN(boll.get(0).data[3]));
    }

    @Test
    public void biasIsTheCloseAgainstItsAverageInPercent() {
        // BIAS6 at index 5: the mean of 1 to 6 is 3.5, so the value is (6 − 3.5)/3.5 × 100. With
        // period 2, index 9 compares 10 with the mean of 9 and 10.
        List<IndexLineData> bias = compute("BIAS", candles(ONE_TO_TEN));
        assertEquals("BIAS6", bias.get(0).name);
        assertEquals((6 - 3.5f) / 3.5f * 100, bias.get(0).data[5], 1e-3);

        IndexFactory.getIndexConfig("BIAS").setIndexValues(new int[]{2});
        assertEquals((10 - 9.5f) / 9.5f * 100, compute("BIAS", candles(ONE_TO_TEN)).get(0).data[9], 1e-3);
    }

    @Test
    public void linesAreOnlyGivenForTheCategoryAndLineTypeTheyWereComputedFor() {
        // Lines are computed only under SID and k1d. Asking for another category or line type gets
        // null instead of these lines.
        compute("MA", candles(ONE_TO_TEN));
        assertNull(IndexFactory.getIndexLine("MA").getLine("OTHER", LineType.k1d));
        assertNull(IndexFactory.getIndexLine("MA").getLine(SID, LineType.k1w));
    }
}
