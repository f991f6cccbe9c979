package com.nortevio.chart.util;

import android.content.res.Resources;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.model.AvgDataEntry;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.AxisX;
import com.nortevio.chart.model.Line;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds what the charts draw from quote data: the bar in progress, the time-share lines and the
 * time axes' labels.
 */
public class ChartUtil {

    private static final String TIME_PATTERN = "HH:mm";
    private static final String DATE_PATTERN = "MM-dd";

    /**
     * The bar in progress made of the given data (time-share points or day bars, oldest first):
     * the first one's open, the highest high and lowest low, the summed volume and value, closing
     * at the latest price at its time. Without data the bar is the latest price alone.
     */
    public static QuoteData computeQuoteDataByQuotePrice(QuoteData latestQuotePrice, List<QuoteData> quoteDatas) {
        QuoteData bar = latestQuotePrice.copy();
        bar.sid = latestQuotePrice.sid;
        bar.setQuotePrice(true);
        bar.updateTime = latestQuotePrice.tradeDate;
        if (quoteDatas.isEmpty()) {
            bar.open = bar.high = bar.low = bar.close;
            return bar;
        }
        bar.open = quoteDatas.get(0).open;
        bar.high = latestQuotePrice.close;
        bar.low = latestQuotePrice.close;
        bar.volume = 0;
        bar.value = 0;
        for (QuoteData data : quoteDatas) {
            bar.high = Math.max(bar.high, data.high);
            bar.low = Math.min(bar.low, data.low);
            bar.volume += data.volume;
            bar.value += data.value;
        }
        return bar;
    }

    /**
     * The price line (CLOSE) and average-price line (AVG) of time-share points, placed at their
     * times.
     */
    public static AvgLineChartData createAvgLineData(List<QuoteData> quoteDatas, int decimalDigits, float preClose) {
        List<AvgDataEntry> closes = new ArrayList<>();
        List<AvgDataEntry> avgs = new ArrayList<>();
        for (QuoteData data : quoteDatas) {
            long position = data.tradeDate.getMillis();
            AvgDataEntry close = new AvgDataEntry(position, data.close);
            close.setCrossTradeDate(data.crossTradeDate);
            closes.add(close);
            AvgDataEntry avg = new AvgDataEntry(position, data.avg);
            avg.setCrossTradeDate(data.crossTradeDate);
            avgs.add(avg);
        }
        ThemeConfig.Kline config = ThemeConfig.themeConfig.kline;
        List<Line<AvgDataEntry>> lines = new ArrayList<>();
        lines.add(new Line<>(Line.Label.CLOSE, closes, config.avg_price_line_color));
        lines.add(new Line<>(Line.Label.AVG, avgs, config.avg_average_line_color));
        return new AvgLineChartData(lines, preClose, decimalDigits);
    }

    /**
     * Labels of today's session: the open, each break (as "end of morning/start of afternoon") and
     * the close.
     */
    public static AxisX createBottomAxisOfAvg(TimerAxis timerAxis, Resources resources) {
        List<AxisX.Label> labels = new ArrayList<>();
        labels.add(new AxisX.Label(timerAxis.getOpenTime().getMillis(), timerAxis.getOpenTime().toString(TIME_PATTERN)));
        for (TimerAxis.RestTime restTime : timerAxis.getRestTimeList()) {
            String text = resources.getString(R.string.chart_rest_time_label,
                    restTime.getStartTime().toString(TIME_PATTERN), restTime.getEndTime().toString(TIME_PATTERN));
            labels.add(new AxisX.Label(restTime.getStartTime().getMillis(), text));
        }
        labels.add(new AxisX.Label(timerAxis.getEndTime().getMillis(), timerAxis.getEndTime().toString(TIME_PATTERN)));
        return new AxisX(labels);
    }

    /**
     * Labels of the two-day time share: the date of the day before at its open, and the trade
     * date at today's open.
     */
    public static AxisX createBottomAxisOfAvg2d(DateTime tradeDate, DateTime openTime) {
        DateTime date = tradeDate == null ? openTime : tradeDate;
        List<AxisX.Label> labels = new ArrayList<>();
        labels.add(new AxisX.Label(openTime.minusDays(1).getMillis(), date.minusDays(1).toString(DATE_PATTERN)));
        labels.add(new AxisX.Label(openTime.getMillis(), date.toString(DATE_PATTERN)));
        return new AxisX(labels);
    }
}
