package com.nortevio.chart.widget.lineTypeNew;

/**
 * A pop-up entry: a line type's value (key) and its text or permission (value).
 */
public class KeyValueCombine {

    private final String key;
    private final String value;

    public KeyValueCombine(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
