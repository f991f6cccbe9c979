package com.nortevio.chart.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom index configs of each category (sid), as the app loads them.
 */
public class IndexConfigHelper {

    private static final Map<String, List<CustomIndexConfig>> CONFIGS = new HashMap<>();

    public static synchronized void setIndexConfigs(String sid, List<CustomIndexConfig> configs) {
        CONFIGS.put(sid, new ArrayList<>(configs));
    }

    /**
     * The config of the index on the category's chart of the line type, or null when it has none.
     */
    public static synchronized CustomIndexConfig getIndexConfig(String sid, String lineType, String index) {
        List<CustomIndexConfig> configs = CONFIGS.get(sid);
        if (configs != null) {
            for (CustomIndexConfig config : configs) {
                if (config.lineType.equals(lineType) && config.indexType.equals(index)) {
                    return config;
                }
            }
        }
        return null;
    }
}
