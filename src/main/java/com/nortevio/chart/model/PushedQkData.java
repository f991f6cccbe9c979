package com.nortevio.chart.model;

import org.joda.time.DateTime;

/**
 * A pushed notice that a category's QK index data of a line type has new values: the trade date
 * of the new data (tradeDateNext), of the last data before it (tradeDatePre) and the QK field.
 */
public class PushedQkData {
    public String sid;
    public String lineType;
    public String indexName = "QK";
    public DateTime tradeDateNext;
    public DateTime tradeDatePre;
    public String type;
}
