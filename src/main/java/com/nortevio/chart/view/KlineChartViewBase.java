package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.index.IndexLineData;
import com.nortevio.chart.listener.KlineChartGestureListener;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.BigDecimalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A K-line chart (main or sub) over a window of a category's bars of one line type, startIndex
 * inclusive to endIndex exclusive, with the lines of its current index computed from all the
 * bars. The gesture listener moves the window and the highlight; the index's values at the
 * highlighted (else the last) bar are written at the top.
 */
public abstract class KlineChartViewBase extends CombinedChart implements KlineChartGestureListener.GestureObserver {

    protected static final String TAG = "KlineChartView";

    protected String indexName = "";
    protected String categoryId;
    protected LineType lineType;
    protected int startIndex;
    protected int endIndex;
    protected final IndexLabelRenderer indexLabelRenderer = new IndexLabelRenderer();

    public KlineChartViewBase(Context context) {
        super(context);
    }

    public KlineChartViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineChartViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The chart data of the bars start to end (exclusive), at x 0 for start.
     */
    protected abstract CombinedData buildChartData(int start, int end);

    protected QuoteDataProvider getDataProvider() {
        return QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
    }

    public LineType getLineType() {
        return lineType;
    }

    /**
     * Shows the window of the category's bars with the index, computed afresh.
     */
    public void updateChartView(int start, int end, String indexName, LineType lineType, String categoryId) {
        this.indexName = indexName;
        this.lineType = lineType;
        this.categoryId = categoryId;
        computeIndex();
        showWindow(start, end);
    }

    public void resetChartView() {
        highlightValue(null);
    }

    public void switchIndex(String indexName, String categoryId, LineType lineType) {
        if (mDataNotSet) {
            this.indexName = indexName;
        } else {
            updateChartView(startIndex, endIndex, indexName, lineType, categoryId);
        }
    }

    /**
     * Computes and shows the index again when its parameters changed.
     */
    public void notifyIndexSettingChanged(String indexName) {
        if (indexName.equals(this.indexName) && !mDataNotSet) {
            updateChartView(startIndex, endIndex, indexName, lineType, categoryId);
        }
    }

    /**
     * The bars changed at their end (preSize bars before); a window showing the last bar moves on
     * with the new ones.
     */
    public void notifyHasLatestData(int preSize, String categoryId, LineType lineType) {
        if (mDataNotSet || !categoryId.equals(this.categoryId) || lineType != this.lineType) {
            return;
        }
        int added = getDataProvider().getDataSize() - preSize;
        if (endIndex == preSize) {
            startIndex += added;
            endIndex += added;
        }
        computeIndex();
        showWindow(startIndex, endIndex);
    }

    @Override
    public void updateChart(int startIndex, int endIndex, String fromGesture) {
        if (!mDataNotSet) {
            showWindow(startIndex, endIndex);
        }
    }

    @Override
    public void performHighlight(MotionEvent me) {
        if (mDataNotSet || endIndex <= startIndex) {
            return;
        }
        float[] point = {me.getX(), 0};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(point);
        int x = Math.max(0, Math.min(endIndex - startIndex - 1, (int) point[0]));
        highlightValue(new Highlight(x, 0));
    }

    @Override
    public void hideHighlight() {
        highlightValue(null);
    }

    private void showWindow(int start, int end) {
        startIndex = start;
        endIndex = end;
        updateLeftAxis();
        setData(buildChartData(start, end));
    }

    /**
     * Computes the current index over the bars: the finished ones, then the last one as the bar in
     * progress.
     */
    private void computeIndex() {
        IndexLine indexLine = IndexFactory.getIndexLine(indexName);
        if (indexLine == null) {
            return;
        }
        List<QuoteData> quoteDatas = getDataProvider().getQuoteDatasWithQuotePrice();
        indexLine.clear();
        if (quoteDatas.isEmpty()) {
            return;
        }
        int last = quoteDatas.size() - 1;
        indexLine.computeIndexData(quoteDatas.subList(0, last), categoryId, lineType);
        indexLine.computeIndexDataOfQuotePrice(quoteDatas, last, last + 1);
    }

    /**
     * Sets the left axis up for the index before its range is worked out.
     */
    protected void updateLeftAxis() {
    }

    @Override
    protected void calcMinMax() {
        float min = getYMinOfLeftAxis();
        float max = getYMaxOfLeftAxis();
        if (min > max) {
            min = 0;
            max = 0;
        }
        mAxisLeft.calculate(min, max);
    }

    /**
     * The least value of the candles and lines shown; bars are left to the subclass.
     */
    protected float getYMinOfLeftAxis() {
        float min = Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getEntryCount() > 0 && isScaledByDefault(set)) {
                min = Math.min(min, set.getYMin());
            }
        }
        return min;
    }

    protected float getYMaxOfLeftAxis() {
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getEntryCount() > 0 && isScaledByDefault(set)) {
                max = Math.max(max, set.getYMax());
            }
        }
        return max;
    }

    private boolean isScaledByDefault(DataSet<? extends Entry> set) {
        return getBarData() == null || !getBarData().getDataSets().contains(set);
    }

    protected boolean hasBarData() {
        return getBarData() != null && getBarData().getYValCount() > 0;
    }

    /**
     * Whether the index line has a value to draw at the bar.
     */
    protected boolean isValidLineData(IndexLineData indexLineData, int index) {
        return !Float.isNaN(indexLineData.data[index]);
    }

    /**
     * The index's non-bar lines over the window, at x 0 for start.
     */
    protected LineData buildLineData(int start, int end, IndexLine indexLine, List<QuoteData> quoteDatas) {
        LineData lineData = new LineData();
        List<IndexLineData> lines = indexLine == null ? null : indexLine.getLine(categoryId, lineType);
        if (lines == null) {
            return lineData;
        }
        for (IndexLineData line : lines) {
            if (line.barLine) {
                continue;
            }
            List<Entry> entries = new ArrayList<>();
            for (int i = start; i < Math.min(end, line.data.length); i++) {
                if (isValidLineData(line, i)) {
                    entries.add(new Entry(line.data[i], i - start));
                }
            }
            LineDataSet set = new LineDataSet(entries, line.name);
            set.setColor(line.color);
            lineData.addDataSet(set);
        }
        return lineData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawExtra(canvas);
    }

    /**
     * Draws over the chart after it is drawn.
     */
    protected void onDrawExtra(Canvas canvas) {
    }

    /**
     * Writes the index lines' names and values at the highlighted bar, else at the window's last.
     */
    protected void drawIndexLabel(Canvas canvas, int start, int end) {
        IndexLine indexLine = IndexFactory.getIndexLine(indexName);
        List<IndexLineData> lines = indexLine == null ? null : indexLine.getLine(categoryId, lineType);
        if (lines == null || end <= start) {
            return;
        }
        int index = getHighlighted() == null ? end - 1 : start + getHighlighted().getXIndex();
        indexLabelRenderer.draw(canvas, lines, index, getResources().getDisplayMetrics().density);
    }

    /**
     * Writes index values with a count of decimals, 2 unless set.
     */
    protected static class IndexLabelRenderer {

        private static final int DEFAULT_DIGITS = 2;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int formatDigits = DEFAULT_DIGITS;

        public void setFormatDigits(int formatDigits) {
            this.formatDigits = formatDigits;
        }

        public void resetFormatDigits() {
            formatDigits = DEFAULT_DIGITS;
        }

        void draw(Canvas canvas, List<IndexLineData> lines, int index, float density) {
            paint.setTextSize(10 * density);
            float x = 4 * density;
            for (IndexLineData line : lines) {
                if (index >= line.data.length || Float.isNaN(line.data[index])) {
                    continue;
                }
                String text = line.name + ":" + BigDecimalUtil.format(line.data[index], formatDigits);
                paint.setColor(line.color);
                canvas.drawText(text, x, paint.getTextSize(), paint);
                x += paint.measureText(text) + 8 * density;
            }
        }
    }
}
