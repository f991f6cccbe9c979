package com.nortevio.chart.dataProvider;

/**
 * Makes the chart's quote data providers; they ask the quote server at the domain the app sets.
 */
public class QuoteDataProviderFactory {

    static String domain;

    public static void setDomain(String domain) {
        QuoteDataProviderFactory.domain = domain;
    }
}
