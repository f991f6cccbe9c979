package com.nortevio.chart.index;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chart's indexes by name, each with its parameters: the main chart's MA and BOLL and the
 * sub chart's VOLUME, MACD, KDJ, RSI and BIAS. The setting panels change the parameters of MA,
 * MACD, KDJ, BOLL and BIAS; RSI keeps 6, 12 and 24.
 */
public class IndexFactory {

    private static final Map<String, IndexConfig> INDEX_CONFIGS = new HashMap<>();
    private static final Map<String, IndexLine> INDEX_LINES = new HashMap<>();
    private static final List<String> LINE_INDEX_NAMES = Arrays.asList("MA", "BOLL", "VOLUME", "MACD", "KDJ", "RSI", "BIAS");

    static {
        INDEX_CONFIGS.put("MA", new IndexConfig(5, 10, 20));
        INDEX_CONFIGS.put("MACD", new IndexConfig(12, 26, 9));
        INDEX_CONFIGS.put("KDJ", new IndexConfig(9, 3, 3));
        INDEX_CONFIGS.put("BOLL", new IndexConfig(20, 2));
        INDEX_CONFIGS.put("BIAS", new IndexConfig(6));

        INDEX_LINES.put("MA", new MA(INDEX_CONFIGS.get("MA")));
        INDEX_LINES.put("BOLL", new BOLL(INDEX_CONFIGS.get("BOLL")));
        INDEX_LINES.put("VOLUME", new VOLUME());
        INDEX_LINES.put("MACD", new MACD(INDEX_CONFIGS.get("MACD")));
        INDEX_LINES.put("KDJ", new KDJ(INDEX_CONFIGS.get("KDJ")));
        INDEX_LINES.put("RSI", new RSI(new IndexConfig(6, 12, 24)));
        INDEX_LINES.put("BIAS", new BIAS(INDEX_CONFIGS.get("BIAS")));
    }

    /**
     * The parameters of an index that has a setting panel, otherwise null.
     */
    public static IndexConfig getIndexConfig(String indexName) {
        return INDEX_CONFIGS.get(indexName);
    }

    public static boolean isValidIndexConfig(String indexName) {
        return INDEX_CONFIGS.containsKey(indexName);
    }

    /**
     * The index computed by the chart under the name, otherwise null.
     */
    public static IndexLine getIndexLine(String indexName) {
        return INDEX_LINES.get(indexName);
    }

    public static List<String> getLineIndexNames() {
        return LINE_INDEX_NAMES;
    }
}
