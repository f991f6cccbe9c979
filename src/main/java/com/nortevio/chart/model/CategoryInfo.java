package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * What the quote server tells about a category with its time-share data: the trade date of the
 * data and the previous close.
 */
public class CategoryInfo {
    @SerializedName("tradedate") public DateTime tradeDate;
    @SerializedName("preclose") public float preClose;
}
