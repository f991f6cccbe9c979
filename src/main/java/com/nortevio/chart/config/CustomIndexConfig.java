package com.nortevio.chart.config;

import java.util.Map;

/**
 * The settings of a custom index (such as TJ) on a category's chart of one line type.
 */
public class CustomIndexConfig {
    public String lineType;
    public String indexType;
    public Map<String, String> params;
}
