package com.nortevio.chart.index;

import java.util.Arrays;

/**
 * The parameters of an index, such as MA's three periods, with their defaults; the setting panels
 * change them and the index computes with them.
 */
public class IndexConfig {

    private final int[] defaultIndexValues;
    private int[] indexValues;

    public IndexConfig(int... defaultIndexValues) {
        this.defaultIndexValues = defaultIndexValues;
        this.indexValues = defaultIndexValues.clone();
    }

    public int[] getIndexValues() {
        return indexValues.clone();
    }

    public void setIndexValues(int[] indexValues) {
        this.indexValues = Arrays.copyOf(indexValues, defaultIndexValues.length);
    }

    public int[] getDefaultIndexValues() {
        return defaultIndexValues.clone();
    }
}
