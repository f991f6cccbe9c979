/*
 * Top-left info strip for the intraday charts, filled with the highlighted point's values.
 * refreshContent picks a path by chart type: the price chart fills time, price, change and change
 * percent, and the volume chart fills only the volume text; other chart types leave the view
 * unchanged. initLayout inflates the layout, caches the text views, colours captions from the
 * theme and then installs a background. AvgInfoView calls refreshContent for the price chart
 * whenever its marker moves.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.model.AvgDataEntry;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.Line;
import com.nortevio.chart.model.VolumeDataEntry;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.view.AvgChartView;
import com.nortevio.chart.view.AvgVolumeChartView;
import com.nortevio.chart.view.ChartView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 自定义的左上角的标签
 */
public class AvgTopInfoView extends RelativeLayout {
    private final static String TAG = "AvgInfoView";

    /**
     * These fields are set only by initLayout, which every constructor calls.
     */
    TextView time, price, updrop, updropPercent, averagePrice, volume;

    public AvgTopInfoView(Context context) {
        super(context);
        initLayout(context);
    }

    public AvgTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public AvgTopInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Inflates into this view, so findViewById below resolves children of the strip.
     */
    public void initLayout(Context context){
        LayoutInflater.from(context).inflate(R.layout.widget_avg_top_info, this);

        price = (TextView) findViewById(R.id.tv_price_value);
        updrop = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercent = (TextView) findViewById(R.id.tv_updrop_percent_value);
        time = (TextView) findViewById(R.id.tv_time);
        averagePrice = (TextView) findViewById(R.id.tv_average_price_value);
        volume = (TextView) findViewById(R.id.tv_volume_value);

        setupStyle();

        // Runs after setupStyle, so this background replaces the marker-style background set
        // there.
        drawBorder();
    }

    private void setupStyle() {
        ThemeConfig.MarkerView markerViewConfig = ThemeConfig.themeConfig.markerView;
        TextView timeCaption = (TextView) findViewById(R.id.tv_time);
        timeCaption.setTextColor(markerViewConfig.title_color);

        TextView priceCaption = (TextView) findViewById(R.id.tv_price_label);
        priceCaption.setTextColor(markerViewConfig.label_color);
        TextView updropCaption = (TextView) findViewById(R.id.tv_updrop_label);
        updropCaption.setTextColor(markerViewConfig.label_color);
        TextView updropPercentCaption = (TextView)findViewById(R.id.tv_updrop_percent_label);
        updropPercentCaption.setTextColor(markerViewConfig.label_color);

        View rlContent = findViewById(R.id.rl_content);
        ShapeDrawable shapeDrawable
                = new ShapeDrawable(new MarkerViewShape(rlContent, markerViewConfig.background,
                markerViewConfig.border_color, DeviceUtil.dp2px(getResources(), 1)));
        setBackgroundDrawable(shapeDrawable);
    }

    /**
     * Any chart that is neither AvgChartView nor AvgVolumeChartView is ignored.
     */
    public void refreshContent(Entry e, Highlight highlight, ChartView chartView) {
        if(chartView instanceof AvgChartView){
            refreshByAvgChartView(e, (AvgChartView)chartView);
        }
        else if(chartView instanceof AvgVolumeChartView){
            refreshByAvgVolumeChartView(e, (AvgVolumeChartView)chartView);
        }
    }

    private void refreshByAvgChartView(Entry e, AvgChartView chartView){
        int xIndex = e.getXIndex();
        AvgLineChartData avgChartData = chartView.getData();
        float preClose = chartView.getData().getPreClose();
        int decimal = avgChartData.getDecimalDigits();

        Line<AvgDataEntry> line = avgChartData.getLineByLabel(Line.Label.CLOSE);
        AvgDataEntry avgDataEntry = line.getPoints().get(xIndex);
        float value = avgDataEntry.value;
        long position = avgDataEntry.position;

        ThemeConfig.MarkerView markerViewConfig = ThemeConfig.themeConfig.markerView;
        int upColor = markerViewConfig.value_up_color;
        int downColor = markerViewConfig.value_down_color;
        // A price equal to the previous close counts as up, matching the marker's colouring.
        int color = value >= preClose ? upColor : downColor;

        time.setText(new DateTime(position).toString("HH:mm"));

        price.setText(BigDecimalUtil.format(value, decimal));
        price.setTextColor(color);
        updrop.setText(BigDecimalUtil.format(QuoteUtil.computeUpdrop(value, preClose), decimal));
        updrop.setTextColor(color);
        // Landscape shows the bare percent; portrait wraps it in parentheses, for example
        // "(1.25%)" if computeUpdropPercent returns "1.25%".
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            updropPercent.setText(QuoteUtil.computeUpdropPercent(QuoteUtil.computeUpdrop(value, preClose), preClose));
        }
        else{
            updropPercent.setText("("+QuoteUtil.computeUpdropPercent(QuoteUtil.computeUpdrop(value, preClose), preClose)+")");
        }
        updropPercent.setTextColor(color);
    }

    private void refreshByAvgVolumeChartView(Entry e, AvgVolumeChartView chartView){
        // Returns early while the volume chart's left axis has no values, leaving the previous
        // text.
        if(chartView.getData().getAxisYLeft().getValues().isEmpty()){
            return ;
        }

        List<VolumeDataEntry> volumeDataEntries = chartView.getData().getEntries();
        // Without a highlight the latest entry is shown; with one, the highlighted xIndex is used.
        int index = volumeDataEntries.size() - 1;
        if(chartView.highlight != null){
            index = chartView.highlight.getXIndex();
        }
        float value = volumeDataEntries.get(index).value;
        // The cast truncates the fraction, so 1234.9 is shown as "1234".
        volume.setText(String.valueOf((int) value));
    }

    protected void drawBorder() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // Fills the whole view with the line-type background, then draws 1dp border lines
                // along the top and bottom edges only.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ThemeConfig.themeConfig.lineType.background);

                float left = 0;
                float top = 0;
                float right = getWidth();
                float bottom = getHeight();
                canvas.drawRect(left, top, right, bottom, paint);
                paint.setColor(ThemeConfig.themeConfig.lineType.border_color);
                paint.setStrokeWidth(DeviceUtil.dp2px(getResources(), 1));
                if (isPortrait()) {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                } else {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                }
            }
        });
        setBackgroundDrawable(shapeDrawable);
    }

    protected boolean isPortrait() {
        // 1 is the value of Configuration.ORIENTATION_PORTRAIT.
        return getResources().getConfiguration().orientation == 1;
    }
}
