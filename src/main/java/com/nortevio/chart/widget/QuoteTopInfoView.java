/*
 * Shows a fixed strip with the highlighted candle's prices, change, time, volume and average
 * price. It inflates its own layout and is driven from outside: the main-chart marker calls
 * refreshContent with the same entry and highlight it received, and the call is routed by the
 * concrete chart view type. Prices are colored against the previous candle's close in the same way
 * as the marker. The average price is derived from the candle entry's value and volume together
 * with mUnit, which callers set through setmUnit. Its background is a custom shape that fills the
 * view and draws border lines across the top and bottom.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.util.StringUtil;
import com.nortevio.chart.view.KlineChartViewBase;
import com.nortevio.chart.view.MainKlineChartView;
import com.nortevio.chart.view.SubKlineChartView;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

public class QuoteTopInfoView extends RelativeLayout {
    /**
     * Day-level dates here use slashes, unlike the marker popup's compact date pattern, so the two
     * displays format the same candle differently.
     */
    private static final String DK_PATTERN = "yyyy/MM/dd";
    private static final String MK_PATTERN = "MM-dd HH:mm";
    private static final String QUOTE_PRICE_PATTERN = "MM-dd HH:mm:ss";
    TextView high;
    TextView low;
    TextView open;
    TextView close;
    TextView updrop;
    TextView updropPercent;
    TextView time;
    TextView volume;
    TextView averagePrice;
    /**
     * Unit passed into the average-price calculation. It defaults to 1, and values of zero or
     * below are reset to 1 during a refresh.
     */
    private long mUnit = 1;

    public QuoteTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Inflates into this layout itself, so every view field is assigned before setupStyle and
     * drawBorder run.
     */
    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_quote_top_info, this);
        high = (TextView) findViewById(R.id.tv_high_value);
        low = (TextView) findViewById(R.id.tv_low_value);
        open = (TextView) findViewById(R.id.tv_open_value);
        close = (TextView) findViewById(R.id.tv_close_value);
        updrop = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercent = (TextView) findViewById(R.id.tv_updrop_percent_value);
        volume = (TextView) findViewById(R.id.tv_volume_value);
        time = (TextView) findViewById(R.id.tv_time);
        averagePrice = (TextView) findViewById(R.id.tv_average_price_value);
        // drawBorder runs after setupStyle, so its shape is the background that stays set on the
        // view.
        setupStyle();
        drawBorder();
    }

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


    /**
     * Chart views of any other type are ignored and leave the previous content on screen.
     */
    public void refreshContent(Entry e, Highlight highlight, KlineChartViewBase chartView) {
        if(chartView instanceof MainKlineChartView){
            refreshByMainKLineView(e, highlight,(MainKlineChartView) chartView);
        }else if(chartView instanceof SubKlineChartView){
            refreshBySubKLineView(e, highlight,(SubKlineChartView) chartView);
        }
    }

    private void refreshByMainKLineView(Entry e, Highlight highlight,MainKlineChartView chartView) {
        Integer position = e.getXIndex();
        if (position != null) {
            QuoteData data = (QuoteData) e.getData();

            float preClose;
            // Index 0 has no earlier candle, so the candle's own open becomes the reference close.
            if (position == 0) {
                preClose = data.open;
            }else{
                CandleDataSet candleDataSet = chartView.getCandleData().getDataSetByIndex(0);
                // Requires data set 0 to be the candle set with QuoteData on each entry. For
                // position 5, the reference is the close of the candle at index 4.
                CandleEntry candleEntry =  candleDataSet.getEntryForXIndex(position - 1);
                preClose = ((QuoteData)candleEntry.getData()).close;
            }

            ThemeConfig.MarkerView config = ThemeConfig.themeConfig.markerView;
            int upColor = config.value_up_color;
            int equalColor = config.value_eq_color;
            int downColor = config.value_down_color;
            int highColor = data.high > preClose ?
                    upColor : (data.high == preClose ? equalColor : downColor);
            int lowColor = data.low > preClose ?
                    upColor : (data.low == preClose ? equalColor : downColor);
            int openColor = data.open > preClose ?
                    upColor : (data.open == preClose ? equalColor : downColor);
            int closeColor = data.close > preClose ?
                    upColor : (data.close == preClose ? equalColor : downColor);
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
            // When the entry carries no percent string, both the change and its percent are
            // recomputed from close and preClose.
            if (TextUtils.isEmpty(updropPercentValue)) {
                updropValue = QuoteUtil.computeUpdrop(data.close, preClose);
                updropPercentValue = QuoteUtil.computeUpdropPercent(updropValue, preClose);
            }


            int color = updropValue > 0 ?
                    upColor : (updropValue == 0 ? equalColor : downColor);
            // The average price is colored by close against preClose. This can differ from the
            // change color when a supplied updrop has a sign that disagrees with that comparison.
            int averagePriceTextColor = data.close > preClose ?
                    upColor : (data.close == preClose ? equalColor : downColor);
            updrop.setText(BigDecimalUtil.format(updropValue, decimalPlaces));
            updrop.setTextColor(color);

            updropPercent.setText(updropPercentValue);
            updropPercent.setTextColor(color);
            String timeContent =  formatTime(chartView.getLineType(), data.tradeDate, data.isQuotePrice());
            time.setText(timeContent);

            // Re-fetches the candle at the same index to read the entry's own value and volume
            // fields for the average price.
            CandleDataSet candleDataSet = chartView.getCandleData().getDataSetByIndex(0);
            CandleEntry entry =  candleDataSet.getEntryForXIndex(position);

            // The volume row is written only when the layout provides it; averagePrice has no such
            // check and must exist in the layout.
            if(volume != null) {
                volume.setText(StringUtil.formatVolume(data.volume, Integer.valueOf(2)));
            }
            // Guards the unit passed to the average calculation; for example, a caller that set 0
            // gets 1 used instead.
            if(mUnit <= 0) {
                mUnit = 1;
            }
            averagePrice.setText(StringUtil.calculateAveragePrice(entry.getmValue(), entry.getmVolume(),
                    mUnit));
            averagePrice.setTextColor(averagePriceTextColor);
        }
    }

    private void refreshBySubKLineView(Entry e, Highlight highlight,SubKlineChartView chartView) {}




    /**
     * isQuotePrice overrides the line type; day, week and month lines show only the date.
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


    /**
     * The shape reads width, height, theme colors and orientation at draw time, so it follows size
     * and theme changes. It fills the whole view with the line-type background, then draws 1dp
     * border lines along the top and bottom edges in both orientations.
     */
    protected void drawBorder() {
        Shape shape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ThemeConfig.themeConfig.lineType.background);
                //draw background
                float left = 0;
                float top = 0;
                float right = QuoteTopInfoView.this.getWidth();
                float bottom = QuoteTopInfoView.this.getHeight();
                canvas.drawRect(left, top, right, bottom, paint);
                paint.setColor(ThemeConfig.themeConfig.lineType.border_color);
                paint.setStrokeWidth(DeviceUtil.dp2px(QuoteTopInfoView.this.getResources(), 1));
                if (isPortrait()) {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                } else {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                }
            }
        };
        setBackgroundDrawable(new ShapeDrawable(shape));
    }

    /**
     * True only for portrait; landscape and undefined orientations count as not portrait.
     */
    protected boolean isPortrait() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Takes effect on the next main-chart refresh, where a non-positive value is replaced by 1.
     */
    public void setmUnit(long mUnit) {
        this.mUnit = mUnit;
    }
}
