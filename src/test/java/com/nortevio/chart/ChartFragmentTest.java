/*
 * Loads chart fragments against the local quote server and compares what they draw with the data
 * providers that feed them. The full chart test adds a ChartFragment for one category and clicks
 * through its tabs: two-day time share, daily K-line and 120-minute K-line. After each click it
 * waits for that line type's provider to fill, then compares points, previous close and bars with
 * the minute data. assertBarOf checks that a bar summarises a run of points. The home chart test
 * checks HomeChartFragment's time share and its session open.
 */
package com.nortevio.chart;

import android.support.v4.app.FragmentActivity;

import com.dx168.efsmobile.Waiting;
import com.github.mikephil.charting.data.CandleEntry;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.model.Line;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The quote detail's chart against the quote server: the time share and the two-day time share
 * are its minutes, and its K-line bars are those minutes grouped by day and by 120 minutes, with
 * today's bar in progress made from the latest price.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartFragmentTest {

    @Test
    public void timeSharesAndKLinesComeFromTheQuoteServersPrices() throws Exception {
        LocalServers.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Categories are loaded from the server, so the ids looked up below must be present first.
        Waiting.forCategories(activity);
        Category category = CategoryHelper.getCategoryById(activity, "PMEC.GDPT");
        // The builder takes the category's id, bond category and decimal digits, with tabs and
        // volume turned on.
        final ChartFragment chart = new ChartFragment.ChartFragmentBuilder()
                .withCategoryId(category.id)
                .withBondCategory(category.bondCategory)
                .withShowTab(true)
                .withHasVolume(true)
                .withDecimalDigits(category.decimalDigits)
                .build();
        // commitNow attaches the fragment synchronously, so its views exist when the test reads
        // them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();

        // Once the time share's data is set, its close line must have one point per provider point
        // with the quote price applied.
        Waiting.until(() -> chart.avgChartView.getData() != null);
        List<QuoteData> today = provider(category, LineType.avg).getQuoteDatasWithQuotePrice();
        assertEquals(today.size(), chart.avgChartView.getData().getLineByLabel(Line.Label.CLOSE).getPoints().size());

        // Each tab click loads another line type. isDataInitial on that type's provider tells the
        // test its data is in.
        chart.getView().findViewById(R.id.tv_AVG2).performClick();
        Waiting.until(() -> provider(category, LineType.avg2d).isDataInitial());
        List<QuoteData> yesterday = new ArrayList<>();
        List<QuoteData> twoDays = provider(category, LineType.avg2d).getQuoteDatasWithQuotePrice();
        // Points whose crossTradeDate flag is false form the list compared below as yesterday's.
        for (QuoteData point : twoDays) {
            if (!point.crossTradeDate) {
                yesterday.add(point);
            }
        }
        // Today's trading day opens a day after yesterday's, and yesterday's last price is the previous close.
        assertEquals(yesterday.get(0).tradeDate.plusDays(1), today.get(0).tradeDate);
        assertEquals(yesterday.get(yesterday.size() - 1).close, provider(category, LineType.avg2d).getPreClose(), 1e-3);

        chart.getView().findViewById(R.id.tv_1d).performClick();
        Waiting.until(() -> provider(category, LineType.k1d).isDataInitial());
        // The daily provider's last finished bar, read without the quote price, must summarise
        // those yesterday points.
        assertBarOf(yesterday, provider(category, LineType.k1d).getLastQuoteData());
        // The newest 300 days, then today's bar in progress at the latest price, which the chart draws last.
        assertEquals(301, provider(category, LineType.k1d).getDataSize());
        // The latest price is the time share's last point with the quote price. The daily bar in
        // progress and the chart's last candle must both close at it.
        float latest = provider(category, LineType.avg).getLastQuoteDataWithQuotePrice().close;
        assertEquals(latest, provider(category, LineType.k1d).getLastQuoteDataWithQuotePrice().close, 1e-3);
        List<CandleEntry> candles = chart.kLineChartView.getCandleData().getDataSetByIndex(0).getYVals();
        assertEquals(latest, candles.get(candles.size() - 1).getClose(), 1e-3);

        chart.getView().findViewById(R.id.tv_by).performClick();
        Waiting.until(() -> provider(category, LineType.k120m).isDataInitial());
        List<QuoteData> bars = provider(category, LineType.k120m).getQuoteDatasWithQuotePrice();
        // The third bar from the end is compared with the two-day minutes in its span. Finding
        // exactly 120 of them shows the span lies fully inside that data.
        QuoteData bar = bars.get(bars.size() - 3);
        List<QuoteData> minutes = new ArrayList<>();
        for (QuoteData point : twoDays) {
            // A point belongs to the bar when its time is at or after the bar's start and before
            // start plus 120 minutes.
            if (!point.tradeDate.isBefore(bar.tradeDate) && point.tradeDate.isBefore(bar.tradeDate.plusMinutes(120))) {
                minutes.add(point);
            }
        }
        assertEquals(120, minutes.size());
        assertBarOf(minutes, bar);
    }

    @Test
    public void homeChartShowsTodaysTimeShareFromTheQuoteServer() throws Exception {
        LocalServers.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Waiting.forCategories(activity);
        Category category = CategoryHelper.getCategoryById(activity, "SGE.AUTD");
        final HomeChartFragment chart = new HomeChartFragment.ChartFragmentBuilder().build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        // start is called after commitNow, once the fragment is attached, and gives it the
        // category to load.
        chart.start(category.id, category.bondCategory, category.decimalDigits);

        Waiting.until(() -> chart.avgChartView.getData() != null);
        List<QuoteData> points = provider(category, LineType.avg).getQuoteDatasWithQuotePrice();
        assertEquals(points.size(), chart.avgChartView.getData().getLineByLabel(Line.Label.CLOSE).getPoints().size());
        // The first point is the trading day's open, a day after that of the chart's sessions or on it.
        long open = chart.getTimerAxis().getOpenTime().getMillis();
        assertTrue(points.get(0).tradeDate.getMillis() == open || points.get(0).tradeDate.plusDays(1).getMillis() == open);
    }

    private static QuoteDataProvider provider(Category category, LineType lineType) {
        // Returns the provider for this category id and line type. The assertions read it after
        // the chart has loaded.
        return QuoteDataProviderFactory.getDataProvider(category.id, lineType);
    }

    /**
     * The bar holds the points' first open, highest high, lowest low, last close and their volume.
     */
    private static void assertBarOf(List<QuoteData> points, QuoteData bar) {
        float high = Float.MIN_VALUE;
        float low = Float.MAX_VALUE;
        float volume = 0;
        for (QuoteData point : points) {
            high = Math.max(high, point.high);
            low = Math.min(low, point.low);
            // Volume is the sum of the points' volumes, compared as a float.
            volume += point.volume;
        }
        // Open comes from the first point and close from the last, so the points must be in time
        // order.
        assertEquals(points.get(0).open, bar.open, 1e-3);
        assertEquals(high, bar.high, 1e-3);
        assertEquals(low, bar.low, 1e-3);
        assertEquals(points.get(points.size() - 1).close, bar.close, 1e-3);
        assertEquals(volume, bar.volume, 1e-3);
    }
}
