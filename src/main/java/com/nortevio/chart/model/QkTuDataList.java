package com.nortevio.chart.model;

/**
 * The quote server's values of the QKT index, in the form of the QK index's.
 */
public class QkTuDataList extends QkDataList {
}
