package com.nortevio.chart.model;

import java.util.List;

/**
 * The labels along the bottom of a time chart, each at a time.
 */
public class AxisX {

    private final List<Label> labels;

    public AxisX(List<Label> labels) {
        this.labels = labels;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public static class Label {
        public final long position;
        public final String text;

        public Label(long position, String text) {
            this.position = position;
            this.text = text;
        }
    }
}
