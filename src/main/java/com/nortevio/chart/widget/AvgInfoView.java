/*
 * Floating marker shown at the touched point of the intraday price chart, showing that point's
 * time, price and change against the previous close. On each refresh it reads the CLOSE line of
 * the chart's data at the entry's xIndex, colours values up or down against preClose, and then
 * forwards the same entry to the chart's AvgTopInfoView so the top label shows the same point.
 */
package com.nortevio.chart.widget;

import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.model.AvgDataEntry;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.Line;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.view.AvgChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

/**
 * 分时点选浮层
 */
public class AvgInfoView extends MarkerView {

   private final static String TAG = "AvgInfoView";

   TextView time, price, updrop;

   private AvgChartView chartView;

   /**
    * Vertical offset in pixels, returned by getYOffset.
    */
   private float marginTop;

   /**
    * Looked up lazily from the chart on the first refresh and cached afterwards.
    */
   private AvgTopInfoView avgTopInfoView;

   public AvgInfoView(AvgChartView chartView, float tMarginTop) {
      super(chartView.getContext(), R.layout.widget_avg_info);
      this.chartView = chartView;
      this.marginTop = tMarginTop;
      Log.d(TAG, "===marginTop: " + tMarginTop);

      price = (TextView) findViewById(R.id.tv_price_value);
      updrop = (TextView) findViewById(R.id.tv_updrop_value);
      time = (TextView) findViewById(R.id.tv_time);

      setupStyle();
   }

   private void setupStyle() {
      ThemeConfig.MarkerView markerViewConfig = ThemeConfig.themeConfig.markerView;
      TextView timeCaption = (TextView) findViewById(R.id.tv_time);
      timeCaption.setTextColor(markerViewConfig.title_color);

      TextView priceCaption = (TextView) findViewById(R.id.tv_price_label);
      priceCaption.setTextColor(markerViewConfig.label_color);
      TextView updropCaption = (TextView) findViewById(R.id.tv_updrop_label);
      updropCaption.setTextColor(markerViewConfig.label_color);

      View rlContent = findViewById(R.id.rl_content);
      ShapeDrawable shapeDrawable
              = new ShapeDrawable(new MarkerViewShape(rlContent, markerViewConfig.background,
              markerViewConfig.border_color, DeviceUtil.dp2px(getResources(), 1)));
      setBackgroundDrawable(shapeDrawable);
   }

   @Override
   public void refreshContent(Entry e, Highlight highlight) {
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
      // A price equal to the previous close counts as up.
      int color = value >= preClose ? upColor : downColor;

      // position is read as epoch milliseconds and shown as 24-hour time in the default time zone.
      time.setText(new DateTime(position).toString("HH:mm"));

      price.setText(BigDecimalUtil.format(value, decimal));
      price.setTextColor(color);
      updrop.setText(BigDecimalUtil.format(QuoteUtil.computeUpdrop(value, preClose), decimal));
      updrop.setTextColor(color);


      // The top view must be available from the chart by the first refresh; it is then made
      // visible and kept in step with this marker.
      if (avgTopInfoView == null) {
         avgTopInfoView = chartView.getAvgTopInfoView();
      }
      avgTopInfoView.setVisibility(VISIBLE);
      avgTopInfoView.refreshContent(e, highlight, chartView);
   }

   @Override
   public int getXOffset() {
      return 0;
   }

   @Override
   public int getYOffset() {
      return (int) marginTop;
   }
}
