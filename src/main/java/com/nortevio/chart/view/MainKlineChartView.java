/*
 * Builds the candle chart of the main K-line view for the window its base class keeps.
 * buildChartData reads the bars with the current quote from the data provider and turns start to
 * end into candles from x 0, labelled by date or minute. It adds the index lines from the same
 * list, so bar i and index value i share an x. After each draw the base class's drawIndexLabel
 * writes the index values at the highlighted or last bar.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.widget.QuoteInfoView;
import com.nortevio.chart.widget.QuoteTopInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main K-line chart: a candle per bar with the main index's lines (MA or BOLL) over them. A
 * long press shows the candle's marker and fills the bound header.
 */
public class MainKlineChartView extends KlineChartViewBase {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String MINUTE_PATTERN = "MM-dd HH:mm";

    private QuoteTopInfoView quoteTopInfoView;
    /**
     * Only stored and handed back here; this view's drawing does not read it.
     */
    private TimerAxis timerAxis;

    public MainKlineChartView(Context context) {
        super(context);
        setMarker();
    }

    public MainKlineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMarker();
    }

    public MainKlineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMarker();
    }

    /**
     * Lines are drawn after candles so the index lines lie on top; the marker text is 12
     * density-independent pixels.
     */
    private void setMarker() {
        setDrawOrder(new DrawOrder[]{DrawOrder.CANDLE, DrawOrder.LINE});
        setMarkerView(new QuoteInfoView(this, 12 * getResources().getDisplayMetrics().density));
    }

    public void setTimerAxis(TimerAxis timerAxis) {
        this.timerAxis = timerAxis;
    }

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    public void bindQuoteTopView(QuoteTopInfoView quoteTopInfoView) {
        this.quoteTopInfoView = quoteTopInfoView;
    }

    public QuoteTopInfoView getQuoteTopInfoView() {
        return quoteTopInfoView;
    }

    @Override
    protected CombinedData buildChartData(int start, int end) {
        List<QuoteData> quoteDatas = getDataProvider().getQuoteDatasWithQuotePrice();
        // The window may reach past the bars the provider has; the clamped end also bounds the
        // line data.
        end = Math.min(end, quoteDatas.size());
        // Line types with no minute step between bars are labelled by date, the others by month,
        // day and time.
        boolean days = lineType.minutesOfAdjacentData == null;
        List<String> xVals = new ArrayList<>();
        List<CandleEntry> candles = new ArrayList<>();
        for (int i = start; i < end; i++) {
            QuoteData data = quoteDatas.get(i);
            xVals.add(data.tradeDate.toString(days ? DAY_PATTERN : MINUTE_PATTERN));
            // x is the offset in the window, so the first bar shown sits at 0, as buildLineData
            // counts too; each candle also carries the bar's value, volume and the bar itself.
            candles.add(new CandleEntry(i - start, data.high, data.low, data.open, data.close, data.value, data.volume, data));
        }
        // The set is labelled with the line type's value and coloured from the theme for rising
        // and falling candles.
        CandleDataSet candleSet = new CandleDataSet(candles, lineType.value);
        candleSet.setIncreasingColor(ThemeConfig.themeConfig.kline.candle_increasing_color);
        candleSet.setDecreasingColor(ThemeConfig.themeConfig.kline.candle_decreasing_color);
        CandleData candleData = new CandleData();
        candleData.addDataSet(candleSet);

        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(candleData);
        // The index is looked up by name; a null one gives empty line data, so only candles show.
        combinedData.setData(buildLineData(start, end, IndexFactory.getIndexLine(indexName), quoteDatas));
        return combinedData;
    }

    @Override
    protected void onDrawExtra(Canvas canvas) {
        // Before data is set the window indexes mean nothing, so no labels are written.
        if (!mDataNotSet) {
            drawIndexLabel(canvas, startIndex, endIndex);
        }
    }
}
