package com.nortevio.chart.model;

import java.util.List;

/**
 * The time-share volume chart's data: a bar per point, drawn in the line colour, against a left
 * axis from zero to the largest volume.
 */
public class VolumeChartData extends TimeChartData {

    private final List<VolumeDataEntry> entries;
    private final AxisY axisYLeft = new AxisY();
    private int lineColor;

    public VolumeChartData(List<VolumeDataEntry> entries) {
        this.entries = entries;
        float max = 0;
        for (VolumeDataEntry entry : entries) {
            max = Math.max(max, entry.value);
        }
        if (!entries.isEmpty()) {
            axisYLeft.setRange(0, max);
        }
    }

    public List<VolumeDataEntry> getEntries() {
        return entries;
    }

    public AxisY getAxisYLeft() {
        return axisYLeft;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }
}
