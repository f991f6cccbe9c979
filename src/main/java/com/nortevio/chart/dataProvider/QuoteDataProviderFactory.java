package com.nortevio.chart.dataProvider;

import com.nortevio.chart.model.LineType;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one quote data provider per category and line type, and the quote server's domain that
 * the app sets for the chart's data centers.
 */
public class QuoteDataProviderFactory {

    static String domain;

    private static final Map<String, QuoteDataProvider> PROVIDERS = new HashMap<>();

    public static void setDomain(String domain) {
        QuoteDataProviderFactory.domain = domain;
    }

    public static String getDomain() {
        return domain;
    }

    public static synchronized QuoteDataProvider getDataProvider(String categoryId, LineType lineType) {
        String key = categoryId + "_" + lineType.value;
        QuoteDataProvider provider = PROVIDERS.get(key);
        if (provider == null) {
            provider = new QuoteDataProvider(categoryId, lineType);
            PROVIDERS.put(key, provider);
        }
        return provider;
    }
}
