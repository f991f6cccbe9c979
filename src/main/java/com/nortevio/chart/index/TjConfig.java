package com.nortevio.chart.index;

import com.nortevio.chart.config.CustomIndexConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The TJ index's parameters for the chart in view, as the config server gives them for its
 * category and line type.
 */
public class TjConfig {

    private static final TjConfig INSTANCE = new TjConfig();

    private final Map<String, String> params = new HashMap<>();

    public static TjConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the parameters of the config; none when there is no config.
     */
    public synchronized void updateConfig(CustomIndexConfig config) {
        params.clear();
        if (config != null && config.params != null) {
            params.putAll(config.params);
        }
    }
}
