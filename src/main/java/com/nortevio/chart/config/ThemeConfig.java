/*
 * Holds the chart's colours and drawable resource ids, grouped in one nested class per part of the
 * chart, each group reached through the shared themeConfig instance. Defaults come from seven
 * private constants, so parts that should match, like candles and marker values, start with the
 * same colour. Every group field is a public non-final int or boolean that callers may reassign.
 * The group references themselves are final, so a theme changes either field by field or by
 * replacing themeConfig as a whole.
 */
package com.nortevio.chart.config;

import android.graphics.Color;

import com.nortevio.chart.R;

/**
 * The chart's colours and images, one group per part of it; themeConfig is the theme in use, a
 * dark one with red for rising and green for falling prices.
 */
public class ThemeConfig {

    /**
     * Color.parseColor reads #AARRGGBB and runs once when the class loads; a malformed string
     * would throw there and fail class initialisation.
     */
    private static final int RISE = Color.parseColor("#ffe84c3d");
    private static final int FALL = Color.parseColor("#ff1bb46b");
    private static final int EQUAL = Color.parseColor("#ffc8c8c8");
    private static final int BACKGROUND = Color.parseColor("#ff1e2128");
    private static final int LINE = Color.parseColor("#ff3a3f48");
    private static final int TEXT = Color.parseColor("#ffa0a4ad");
    private static final int HIGHLIGHT = Color.parseColor("#ffffd200");

    /**
     * Non-final static: assigning a new ThemeConfig switches every group at once for code that
     * reads themeConfig each time, while code holding an old group object keeps its old values.
     */
    public static ThemeConfig themeConfig = new ThemeConfig();

    public final Kline kline = new Kline();
    public final MarkerView markerView = new MarkerView();
    public final IndexSetting indexSetting = new IndexSetting();
    public final LineType lineType = new LineType();
    public final IndexType indexType = new IndexType();
    public final Calendar calendar = new Calendar();

    /**
     * The charts themselves.
     */
    public static class Kline {
        public int background = BACKGROUND;
        public int grid_color = LINE;
        public int border_color = LINE;
        public int high_light_color = HIGHLIGHT;
        public int bottom_axis_label_color = TEXT;
        public int bottom_axis_line_color = LINE;
        public int left_axis_label_color = TEXT;
        /**
         * Candles, marker values and the confirm button all reuse RISE and FALL, so reassigning
         * one field here does not recolour the others.
         */
        public int candle_increasing_color = RISE;
        public int candle_decreasing_color = FALL;
        public int volume_line_color = Color.parseColor("#ff18cdf7");
        public int avg_price_line_color = Color.WHITE;
        public int avg_average_line_color = HIGHLIGHT;
        public int net_remind_background = BACKGROUND;
        /**
         * These two fields hold resource ids from R, not colour ints, though both are typed int.
         */
        public int net_remind_image = R.drawable.chart_net_remind;
        public int to_landscape_drawable = R.drawable.chart_to_landscape;
        public boolean is_line_type_top = true;
    }

    /**
     * The floating info of a long-pressed point and the header above the chart.
     */
    public static class MarkerView {
        /**
         * Alpha e6 is 230 of 255, so unlike the opaque ff constants this background lets the chart
         * show faintly through.
         */
        public int background = Color.parseColor("#e6262a33");
        public int border_color = LINE;
        public int title_color = Color.WHITE;
        public int label_color = TEXT;
        public int value_up_color = RISE;
        public int value_down_color = FALL;
        /**
         * EQUAL is used only here, for values with neither rise nor fall.
         */
        public int value_eq_color = EQUAL;
    }

    /**
     * The index setting panels and the setting button.
     */
    public static class IndexSetting {
        public int background = BACKGROUND;
        /**
         * Again a drawable id rather than a colour.
         */
        public int btn_setting_enable = R.drawable.chart_index_setting;
        public int index_name_color = Color.WHITE;
        public int setting_name_color = TEXT;
        public int setting_value_color = Color.WHITE;
        public int seek_bar_line_color = HIGHLIGHT;
        public int reset_btn_background = LINE;
        public int reset_btn_color = Color.WHITE;
        public int confirm_btn_background = RISE;
        public int confirm_btn_color = Color.WHITE;
        public int cancel_btn_background = LINE;
        public int cancel_btn_color = TEXT;
    }

    /**
     * The line-type tab bar.
     */
    public static class LineType {
        public int background = BACKGROUND;
        public int border_color = LINE;
        public int text_color = TEXT;
        public int selected_text_color = HIGHLIGHT;
        public int selected_background = HIGHLIGHT;
    }

    /**
     * The index tabs over and under the K line.
     */
    public static class IndexType {
        public int background = BACKGROUND;
        public int text_color = TEXT;
        public int selected_text_color = HIGHLIGHT;
    }

    /**
     * The finance calendar pages.
     */
    public static class Calendar {
        public int background = BACKGROUND;
        public int time_color = TEXT;
        public int title_color = Color.WHITE;
        public int value_color = TEXT;
    }
}
