package com.nortevio.chart;

import android.support.v4.app.FragmentActivity;

import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.index.IndexLineData;
import com.nortevio.chart.model.Line;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.index.IndexFactory;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The quote detail's chart against a quote server on this machine that answers the time share and
 * the day bars: the time share is drawn first, and the day tab shows candles with their MA, today's
 * bar made from the time share's latest price.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartFragmentTest {

    private HttpServer server;

    @Before
    public void startQuoteServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        DateTime open = DateTime.now().withTimeAtStartOfDay().plusHours(9);
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            points.append(i == 0 ? "" : ",").append(bar(open.plusMinutes(i), 100 + i % 5));
        }
        answer("/api/hq/mtdata3.do", "{\"info\":{\"preclose\":101},\"data\":[" + points + "]}");
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            days.append(i == 0 ? "" : ",").append(bar(open.minusDays(40 - i), 100 + i));
        }
        answer("/api/hq/dkdata.do", "{\"data\":[" + days + "]}");
        server.start();
        QuoteDataProviderFactory.setDomain("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static String bar(DateTime time, float close) {
        return "{\"tradedate\":" + time.getMillis() + ",\"open\":" + close + ",\"high\":" + (close + 1)
                + ",\"low\":" + (close - 1) + ",\"close\":" + close + ",\"avg\":" + close + ",\"volume\":10}";
    }

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stopQuoteServer() {
        server.stop(0);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void showsTheTimeShareThenTheDayCandlesWithTheirMa() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ChartFragment chart = new ChartFragment.ChartFragmentBuilder()
                .withCategoryId("TEST.AG")
                .withBondCategory("540-690;810-930")
                .withShowTab(true)
                .withHasVolume(true)
                .withDecimalDigits(2)
                .build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();

        waitFor(() -> chart.avgChartView.getData() != null);
        assertEquals(30, chart.avgChartView.getData().getLineByLabel(Line.Label.CLOSE).getPoints().size());
        assertEquals(101f, chart.avgChartView.getData().getPreClose(), 0);

        chart.getView().findViewById(R.id.tv_1d).performClick();
        // 40 days from the server, then today's bar made from the time share's latest price.
        waitFor(() -> chart.kLineChartView.getCandleData().getDataSetByIndex(0).getEntryCount() == 41);
        List<IndexLineData> ma = IndexFactory.getIndexLine("MA").getLine("TEST.AG", LineType.k1d);
        assertEquals("MA5", ma.get(0).name);
        assertEquals(137f, ma.get(0).data[39], 1e-4);
        assertEquals((136 + 137 + 138 + 139 + 104) / 5f, ma.get(0).data[40], 1e-4);
    }
}
