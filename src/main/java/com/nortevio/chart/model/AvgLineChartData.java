package com.nortevio.chart.model;

import java.util.List;

/**
 * The time-share chart's data: the price line and the average-price line against the previous
 * close, with the decimals prices are shown with.
 */
public class AvgLineChartData extends TimeChartData {

    private final List<Line<AvgDataEntry>> lines;
    private final float preClose;
    private final int decimalDigits;
    private LineType lineType;

    public AvgLineChartData(List<Line<AvgDataEntry>> lines, float preClose, int decimalDigits) {
        this.lines = lines;
        this.preClose = preClose;
        this.decimalDigits = decimalDigits;
    }

    public List<Line<AvgDataEntry>> getLines() {
        return lines;
    }

    /**
     * The line with the label, or null.
     */
    public Line<AvgDataEntry> getLineByLabel(Line.Label label) {
        for (Line<AvgDataEntry> line : lines) {
            if (line.getLabel() == label) {
                return line;
            }
        }
        return null;
    }

    public float getPreClose() {
        return preClose;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    public LineType getLineType() {
        return lineType;
    }
}
