package com.nortevio.chart.dataCenter;

import org.joda.time.DateTime;

/**
 * A data center that also loads a category's QK index data, and loads it again when the quote
 * feed tells of new QK data.
 */
public interface QkDataCenterInterface {

    void fetchQkDataForNotification(DateTime tradeDateNext);
}
