package com.nortevio.chart.model;

/**
 * The quote server's values of the BY index, in the form of the QK index's.
 */
public class ByDataList extends QkDataList {
}
