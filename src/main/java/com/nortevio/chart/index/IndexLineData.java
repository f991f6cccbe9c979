package com.nortevio.chart.index;

import java.util.Arrays;

/**
 * One line of an index: its name, a value per bar (NaN where the index has none yet), its colour
 * and whether it is drawn as bars.
 */
public class IndexLineData {
    public final String name;
    public float[] data;
    public final int color;
    public final boolean barLine;

    public IndexLineData(String name, float[] data, int color, boolean barLine) {
        this.name = name;
        this.data = data;
        this.color = color;
        this.barLine = barLine;
    }

    /**
     * Appends the values of newer bars.
     */
    public void addLatest(float[] values) {
        float[] joined = Arrays.copyOf(data, data.length + values.length);
        System.arraycopy(values, 0, joined, data.length, values.length);
        data = joined;
    }

    /**
     * A copy of this line with one more value at its end.
     */
    public IndexLineData withLatest(float value) {
        IndexLineData line = new IndexLineData(name, data, color, barLine);
        line.addLatest(new float[]{value});
        return line;
    }
}
