package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import java.util.List;

/**
 * The quote server's values of the QK index of a category and line type: the names of its lines
 * and, per bar (by trade date, oldest first), one value for each line.
 */
public class QkDataList {
    public List<String> names;
    public List<Point> data;

    public static class Point {
        @SerializedName("tradedate") public DateTime tradeDate;
        public float[] values;
    }
}
