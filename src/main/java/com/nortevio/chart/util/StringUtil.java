package com.nortevio.chart.util;

import com.github.mikephil.charting.formatter.VolumeValueFormatter;

/**
 * Texts of the K-line header and of the line-type pop-ups.
 */
public class StringUtil {

    private static final VolumeValueFormatter VOLUME_FORMATTER = new VolumeValueFormatter();

    /**
     * A volume, shortened to 万 or 亿 when large; digits is the decimals of a shortened volume,
     * which the formatter fixes at two.
     */
    public static String formatVolume(float volume, Integer digits) {
        return VOLUME_FORMATTER.getFormattedValue(volume, null);
    }

    /**
     * The average price of a bar: its traded value over its volume in units; "--" without volume.
     */
    public static String calculateAveragePrice(float value, float volume, long unit) {
        if (volume == 0) {
            return "--";
        }
        return BigDecimalUtil.format(value / (volume * unit), 2);
    }

    /**
     * The pop-up text of a minute line type, such as "5分钟" for "5m".
     */
    public static String formatPopupItemContent(String lineTypeValue) {
        return lineTypeValue.replace("m", "分钟");
    }

    /**
     * The pop-up text of a minute line type with the TJ index, such as "5分钟太极".
     */
    public static String formatTJPopupItemContent(String lineTypeValue) {
        return formatPopupItemContent(lineTypeValue) + "太极";
    }
}
