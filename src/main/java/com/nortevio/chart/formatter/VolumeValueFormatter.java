package com.nortevio.chart.formatter;

/**
 * The chart's volume labels (whole volumes, 万 and 亿 when large), with one shared formatter.
 */
public class VolumeValueFormatter extends com.github.mikephil.charting.formatter.VolumeValueFormatter {

    public static final VolumeValueFormatter DEFAULT_FORMATTER = new VolumeValueFormatter();
}
