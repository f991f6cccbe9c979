/*
 * Fills a chart marker popup with the prices, change and time of the candle the user highlights on
 * the main k-line chart. The charting library calls refreshContent with the highlighted entry. It
 * finds a reference close from the preceding candle, colors each price against it, and formats the
 * change and the timestamp. It then passes the same entry to the chart's QuoteTopInfoView, so both
 * displays show one candle. Colors are read from the global ThemeConfig once at construction,
 * while decimal digits are read again on every refresh.
 */
package com.nortevio.chart.widget;

import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.view.MainKlineChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

public class QuoteInfoView  extends MarkerView {
    private static final String DK_PATTERN = "yyyyMMdd";
    private static final String MK_PATTERN = "MM-dd HH:mm";
    private static final String QUOTE_PRICE_PATTERN = "MM-dd HH:mm:ss";
    /**
     * Vertical offset in pixels returned by getYOffset; the float is truncated to int there.
     */
    private float marginTop;
    /**
     * Source of the candle data set, the line type and the top info view; every refresh reads from
     * it.
     */
    private MainKlineChartView chartView;
    TextView high;
    TextView low;
    TextView open;
    TextView close;
    TextView updrop;
    TextView updropPercent;
    TextView time;
    QuoteTopInfoView quoteTopInfoView;

    public QuoteInfoView(MainKlineChartView chartView,float marginTop) {
        super(chartView.getContext(), R.layout.widget_quote_info);
        this.chartView  = chartView;
        this.marginTop = marginTop;
        high = (TextView) findViewById(R.id.tv_high_value);
        low = (TextView) findViewById(R.id.tv_low_value);
        open = (TextView) findViewById(R.id.tv_open_value);
        close = (TextView) findViewById(R.id.tv_close_value);
        updrop = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercent = (TextView) findViewById(R.id.tv_updrop_percent_value);
        time = (TextView) findViewById(R.id.tv_time);
        setupStyle();
    }

    /**
     * Colors are taken from the shared ThemeConfig only here, at construction, so an existing
     * marker does not pick up a later theme change. The background shape is built around the
     * rl_content child with a 1dp border.
     */
    private void setupStyle() {
        ThemeConfig.MarkerView config = ThemeConfig.themeConfig.markerView;
        ((TextView) findViewById(R.id.tv_time)).setTextColor(config.title_color);
        ((TextView) findViewById(R.id.tv_high_label)).setTextColor(config.label_color);
        ((TextView) findViewById(R.id.tv_low_label)).setTextColor(config.label_color);
        ((TextView) findViewById(R.id.tv_open_label)).setTextColor(config.label_color);
        ((TextView) findViewById(R.id.tv_close_label)).setTextColor(config.label_color);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(config.label_color);
        ((TextView) findViewById(R.id.tv_updrop_percent_label)).setTextColor(config.label_color);
        View target = findViewById(R.id.rl_content);
        MarkerViewShape markerViewShape = new MarkerViewShape(
                target, config.background, config.border_color, DeviceUtil.dp2px(getResources(),1));
        setBackgroundDrawable(new ShapeDrawable(markerViewShape));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Integer position = e.getXIndex();
        if (position != null) {
            QuoteData data = (QuoteData) e.getData();

            float preClose;
            // The first candle has no predecessor, so its own open serves as the reference. For
            // example, open 10 and close 10.5 at index 0 colors close as up.
            if (position == 0) {
                preClose = data.open;
            }else{
                // Assumes data set 0 holds the candles and that every entry carries a QuoteData
                // payload; otherwise the cast throws.
                CandleDataSet candleDataSet = chartView.getCandleData().getDataSetByIndex(0);
                CandleEntry candleEntry =  candleDataSet.getEntryForXIndex(position - 1);
                preClose = ((QuoteData)candleEntry.getData()).close;
            }

            ThemeConfig.MarkerView config = ThemeConfig.themeConfig.markerView;
            int upColor = config.value_up_color;
            int equalColor = config.value_eq_color;
            int downColor = config.value_down_color;
            // Each price is compared with preClose by exact float comparison: above gives the up
            // color, equal gives the neutral one, below gives the down color.
            int highColor = data.high > preClose ?
                    upColor : (data.high == preClose ? equalColor : downColor);
            int lowColor = data.low > preClose ?
                    upColor : (data.low == preClose ? equalColor : downColor);
            int openColor = data.open > preClose ?
                    upColor : (data.open == preClose ? equalColor : downColor);
            int closeColor = data.close > preClose ?
                    upColor : (data.close == preClose ? equalColor : downColor);

            // Digits are fetched from the provider on each refresh, so all four prices and the
            // change share one precision.
            int decimalPlaces = QuoteDataProvider.getDecimalDigits();
            high.setText(BigDecimalUtil.format(data.high, decimalPlaces));
            high.setTextColor(highColor);
            low.setText(BigDecimalUtil.format(data.low, decimalPlaces));
            low.setTextColor(lowColor);
            open.setText(BigDecimalUtil.format(data.open, decimalPlaces));
            open.setTextColor(openColor);
            close.setText(BigDecimalUtil.format(data.close, decimalPlaces));
            close.setTextColor(closeColor);


            float updropValue = data.updrop;
            String updropPercentValue = data.percent;
            // The supplied updrop and percent are used together only when percent is non-empty.
            // Otherwise both are recomputed from close and preClose, and any supplied updrop is
            // ignored.
            if (TextUtils.isEmpty(updropPercentValue)) {
                updropValue = QuoteUtil.computeUpdrop(data.close, preClose);
                updropPercentValue = QuoteUtil.computeUpdropPercent(updropValue, preClose);
            }

            // The change and its percentage share one color, taken from the sign of the change
            // value rather than from the percent string.
            int color = updropValue > 0 ?
                    upColor : (updropValue == 0 ? equalColor : downColor);
            updrop.setText(BigDecimalUtil.format(updropValue, decimalPlaces));
            updrop.setTextColor(color);

            updropPercent.setText(updropPercentValue);
            updropPercent.setTextColor(color);

            String timeContent =  formatTime(chartView.getLineType(), data.tradeDate, data.isQuotePrice());
            time.setText(timeContent);
            // Looked up lazily from the chart and cached. If the chart has none, only the marker
            // is updated, and the lookup is tried again on the next refresh.
            if(quoteTopInfoView == null) {
                quoteTopInfoView = chartView.getQuoteTopInfoView();
            }
            if(quoteTopInfoView != null) {
                quoteTopInfoView.setVisibility(VISIBLE);
                quoteTopInfoView.refreshContent(e, highlight, chartView);
            }
        }
    }




    /**
     * The quote-price flag wins over the line type. Day, week and month lines show a compact date
     * only; every other line type shows month, day, hour and minute.
     */
    private static String formatTime(LineType lineType, DateTime tradeDate, boolean isQuotePrice) {
        String pattern;
        if(isQuotePrice){
            pattern = QUOTE_PRICE_PATTERN;
        } else if (lineType == LineType.k1d || lineType == LineType.k1w || lineType == LineType.k1M) {
            pattern = DK_PATTERN;
        } else {
            pattern = MK_PATTERN;
        }
        return tradeDate.toString(pattern);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    /**
     * Shifts the marker down by the configured top margin; the x offset stays at zero.
     */
    @Override
    public int getYOffset() {
        return (int) marginTop;
    }

}
