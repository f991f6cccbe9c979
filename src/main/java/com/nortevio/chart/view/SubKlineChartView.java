/*
 * Builds and styles the secondary indicator chart under the K-line, such as volume, MACD, KDJ or
 * RSI, chosen by indexName. buildChartData takes the visible window [start, end), turns bar-type
 * series of the chosen IndexLine into BarData and the rest into LineData, and puts both into one
 * CombinedData. Axis methods then adapt the left axis to the indicator: fixed or widened bounds
 * for RSI and KDJ, zero-based volume, and MACD digits derived from the computed axis span.
 * indexName, categoryId, lineType and indexLabelRenderer come from the base class and are read
 * here on every rebuild.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.index.IndexLineData;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.widget.QuoteTopInfoView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.VolumeValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 副图图表
 */
public class SubKlineChartView extends KlineChartViewBase {

    private DefaultYAxisValueFormatter macdValueFormatter = new DefaultYAxisValueFormatter(2);
    private YAxisValueFormatter percentValueFormatter = new PercentFormatter(0);
    private YAxisValueFormatter volumeValueFormatter = new VolumeValueFormatter();
    private DefaultYAxisValueFormatter defaultAxisFormatter = new DefaultYAxisValueFormatter(2);
    /**
     * Null until bindQuoteTopView is called; this class only stores and returns it.
     */
    public QuoteTopInfoView mQuoteTopInfoView = null;

    public SubKlineChartView(Context context) {
        super(context);
    }

    public SubKlineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubKlineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Exactly one of the two data sets takes touch highlighting: bars when any bar value exists,
     * otherwise the lines, so a volume or MACD histogram is what gets picked.
     */
    @Override
    protected CombinedData buildChartData(int start, int end) {
        Log.d(TAG, String.format("===buildChartData, start:%d, end:%d", start, end));
        List<QuoteData> quoteDatas = getDataProvider().getQuoteDatasWithQuotePrice();
        CombinedData combinedData = new CombinedData(generateXVals(quoteDatas, start, end));

        IndexLine indexLine = IndexFactory.getIndexLine(indexName);

        BarData barData = buildBarData(start, end, indexLine, quoteDatas);
        LineData lineData = buildLineData(start, end, indexLine, quoteDatas);

        // buildBarData never returns null, so an empty result, for example RSI with no bar series,
        // lands in the else branch.
        if(barData != null && barData.getYValCount() > 0){
            barData.setHighlightEnabled(true);
            lineData.setHighlightEnabled(false);
        }
        else{
            barData.setHighlightEnabled(false);
            lineData.setHighlightEnabled(true);
        }

        combinedData.setData(barData);
        combinedData.setData(lineData);
        return combinedData;
    }

    /**
     * Labels are window-relative, not absolute: start=100, end=160 gives "0".."59", matching the
     * xIndex that buildBarData assigns from 0 for the same window.
     */
    private List<String> generateXVals(List<QuoteData> quoteDatas, int start, int end) {
        List<String> xVals = new ArrayList<>();
        for(int i = start, index = 0; i < end; i++, index++){
            xVals.add(String.valueOf(index));
        }
        return xVals;
    }

    @Override
    protected void init() {
        // Bars are drawn first so that indicator lines such as the MACD DIF/DEA paint over the
        // histogram.
        setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        super.init();
    }

    @Override
    protected void calcMinMax() {
        // Runs after the base has set mAxisMaximum and mAxisMinimum, which the formatter choice
        // below reads.
        super.calcMinMax();
        calcLeftAxisFormatterByMinMax();
    }

    //根据最大值最小值确定格式化方法
    private void calcLeftAxisFormatterByMinMax() {
        if (indexName.equals("MACD")) {
            //根据Y轴的最大最小值确定格式
            float maxLeft = mAxisLeft.mAxisMaximum;
            float minLeft = mAxisLeft.mAxisMinimum;
            // Digits follow the span of the axis, not single values, with a floor of 2, so a small
            // MACD range gets more decimals; the same count goes to the index labels so axis and
            // labels agree.
            int digits = Math.max(Utils.getDecimals(maxLeft - minLeft), 2);
            getAxisLeft().setValueFormatter(macdValueFormatter.withDigits(digits));
            indexLabelRenderer.setFormatDigits(digits);
        } else {
            indexLabelRenderer.resetFormatDigits();
        }
    }

    @Override
    protected void onDrawExtra(Canvas canvas) {
        // Skips the index labels until data has been set, since there are no values in the window
        // to print.
        if (!mDataNotSet) {
            drawIndexLabel(canvas, startIndex, endIndex);
        }
    }

    @Override
    protected float getYMinOfLeftAxis() {
        float yMin = super.getYMinOfLeftAxis();
        // With bars present the axis must also reach the lowest bar, for example a negative MACD
        // histogram below the lines.
        if (hasBarData()) {
            yMin = Math.min(getBarData().getYMin(YAxis.AxisDependency.LEFT), yMin);
        } else if (indexName.equals("RSI")) {
            // RSI always spans the fixed 0–100 scale regardless of the data.
            yMin = 0;
        } else if (indexName.equals("KDJ")) {
            // KDJ is widened to at least 10..90 but may go further: lines from 25 to 70 give
            // 10..90, while a J value of -5 keeps -5 as the minimum.
            yMin = Math.min(yMin, 10);
        }
        return yMin;
    }

    @Override
    protected float getYMaxOfLeftAxis() {
        float yMax = super.getYMaxOfLeftAxis();
        if (hasBarData()) {
            yMax = Math.max(getBarData().getYMax(YAxis.AxisDependency.LEFT), yMax);
        } else if (indexName.equals("RSI")) {
            yMax = 100;
        } else if (indexName.equals("KDJ")) {
            yMax = Math.max(yMax, 90);
        }
        return yMax;
    }

    @Override
    protected void updateLeftAxis() {
        YAxis leftAxis = getAxisLeft();
        // MACD uses two labels; every other indicator uses three.
        if (indexName.equals("MACD")) {
            leftAxis.setLabelCount(2);
        } else {
            leftAxis.setLabelCount(3);
        }
        // Volume starts at zero with 10% space above the tallest bar and none below, so bars rise
        // from the axis floor.
        if (indexName.equals("VOLUME")) {
            leftAxis.setStartAtZero(true);
            leftAxis.setSpaceTop(10);
            leftAxis.setSpaceBottom(0);
            leftAxis.setValueFormatter(volumeValueFormatter);
        } else if (!indexName.equals("KDJ") && !indexName.equals("RSI")) {
            if (indexName.equals("MACD")) {
                leftAxis.setStartAtZero(false);
                leftAxis.setSpaceTop(10);
                leftAxis.setSpaceBottom(10);
                leftAxis.setValueFormatter(macdValueFormatter);
            } else {
                leftAxis.setStartAtZero(false);
                leftAxis.setSpaceTop(10);
                leftAxis.setSpaceBottom(10);
                leftAxis.setValueFormatter(defaultAxisFormatter);
            }
        } else {
            leftAxis.setStartAtZero(false);
            leftAxis.setSpaceTop(0);
            leftAxis.setSpaceBottom(0);
            leftAxis.setValueFormatter(percentValueFormatter);
        }

        if (indexName.equals("KDJ")) {
            // For KDJ the labels are pinned at 20 and 80 rather than spread over the 10..90 axis.
            leftAxis.setCustomLabelMinMax(20, 80);
        } else {
            leftAxis.resetCustomLabelMinMax();
        }
    }

    /**
     * 非法数据(折线点)：指标值为NaN的点无效
     */
    @Override
    protected boolean isValidLineData(IndexLineData indexLineData, int index) {
        // NaN marks points where the indicator has no value, so no line point is drawn there.
        float indexValue = indexLineData.data[index];
        return !Float.isNaN(indexValue);
    }

    private BarData buildBarData(int start, int end, IndexLine indexLine, List<QuoteData> quoteDatas) {
        BarData barData = new BarData();
        barData.setDrawValues(false);
        // Returns an empty BarData rather than null so callers can still set highlighting on it.
        if (indexLine == null) {
            return barData;
        }

        List<IndexLineData> indexLines = indexLine.getLine(categoryId, lineType);
        if (indexLines == null || indexLines.isEmpty()) {
            return barData;
        }

        ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;
        for (IndexLineData indexLineData : indexLines) {
            // Only series flagged barLine become bars; other series are left out of BarData.
            if (indexLineData.barLine) {
                ArrayList<BarEntry> entries = new ArrayList<>();
                float[] barDatas = indexLineData.data;
                int xIndex = 0;
                // The end is clamped to the series length, so a series shorter than the window
                // gives fewer bars; if start is past its end the set is empty.
                int barEnd = Math.min(end, barDatas.length);
                for (int i = start; i < barEnd; i++, xIndex++) {
                    BarEntry entry = new BarEntry(barDatas[i], xIndex);
                    // Only volume bars are coloured per candle; other bar sets rely on the
                    // increase and decrease colours set below.
                    if(indexName.equals("VOLUME")){
                        setColorOfBarData(quoteDatas, i, entry);
                    }
                    entries.add(entry);
                }
                BarDataSet set = new BarDataSet(entries, indexLineData.name);
                set.setBarSpacePercent(40f);
                set.setIncreaseColor(klineConfig.candle_increasing_color);
                set.setDecreaseColor(klineConfig.candle_decreasing_color);
                set.setAxisDependency(YAxis.AxisDependency.LEFT);

                barData.addDataSet(set);
            }
        }

        return barData;
    }

    /**
     * index is the absolute position shared by quoteDatas and the indicator data; a flat candle
     * (close == open) counts as rising.
     */
    private void setColorOfBarData(List<QuoteData> quoteDatas, int index, BarEntry entry){
        QuoteData quoteData = quoteDatas.get(index);
        if(quoteData.close >= quoteData.open){
            entry.setColor(ThemeConfig.themeConfig.kline.candle_increasing_color);
        }
        else{
            entry.setColor(ThemeConfig.themeConfig.kline.candle_decreasing_color);
        }
    }

    public void bindQuoteTopView(QuoteTopInfoView quoteTopInfoView) {
        mQuoteTopInfoView = quoteTopInfoView;
    }
    public QuoteTopInfoView getQuoteTopInfoView() {return mQuoteTopInfoView;}
}
