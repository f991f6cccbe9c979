package com.nortevio.chart.model;

/**
 * A value at a position of a time chart; position is the time in epoch milliseconds.
 */
public class DataEntry {
    public final long position;
    public final float value;

    public DataEntry(long position, float value) {
        this.position = position;
        this.value = value;
    }
}
