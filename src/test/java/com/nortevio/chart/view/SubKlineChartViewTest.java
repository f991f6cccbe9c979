/*
 * Feeds 30 daily bars into the data provider for one category and line type, then has
 * SubKlineChartView draw the MACD for a window of them. The test checks the bar, line and x-axis
 * counts. The view is given only the category id and line type, so the provider must be filled
 * before updateChartView.
 */
package com.nortevio.chart.view;

import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubKlineChartViewTest {

    @Test
    public void showsTheMacdOfTheProvidersBarsInTheWindow() {
        QuoteDataList list = new QuoteDataList();
        list.data = new ArrayList<>();
        DateTime day = new DateTime(2024, 3, 1, 0, 0);
        for (int i = 0; i < 30; i++) {
            QuoteData bar = new QuoteData();
            bar.tradeDate = day.plusDays(i);
            // Open, close, high and low are all 100 + i % 7, cycling from 100 to 106, so the
            // closes vary from bar to bar.
            bar.open = bar.close = bar.high = bar.low = 100 + i % 7;
            list.data.add(bar);
        }
        QuoteDataProviderFactory.getDataProvider("SUB.TEST", LineType.k1d).setQuoteDataList(list, QueryType.NORMAL);

        SubKlineChartView view = new SubKlineChartView(RuntimeEnvironment.getApplication());
        // The window 10 to 30 covers 30 − 10 = 20 bars, the count of both MACD bar values and x
        // values below. The two line sets are the MACD lines, and the first is labelled DIF.
        view.updateChartView(10, 30, "MACD", LineType.k1d, "SUB.TEST");

        assertEquals(20, view.getBarData().getYValCount());
        assertEquals(2, view.getLineData().getDataSets().size());
        assertEquals("DIF", view.getLineData().getDataSetByIndex(0).getLabel());
        assertEquals(20, view.getData().getXValCount());
    }
}
