package com.nortevio.chart.model;

import java.util.List;

/**
 * One line of a time chart: its label, colour and points in time order.
 */
public class Line<T extends DataEntry> {

    public enum Label {
        CLOSE, AVG
    }

    private final Label label;
    private final List<T> points;
    private final int color;

    public Line(Label label, List<T> points, int color) {
        this.label = label;
        this.points = points;
        this.color = color;
    }

    public Label getLabel() {
        return label;
    }

    public List<T> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
