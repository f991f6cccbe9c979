/*
 * Keeps one QuoteDataCenter per category and line type, keyed the same way as the providers in
 * QuoteDataProviderFactory so each center pairs with its provider. All centers share a Retrofit
 * QuoteService, built lazily and rebuilt when the domain set on QuoteDataProviderFactory changes.
 * The service's Gson reads and writes joda DateTime as epoch milliseconds. The public methods are
 * synchronized on the class and guard the map and service fields.
 */
package com.nortevio.chart.dataCenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.service.QuoteService;

import org.joda.time.DateTime;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Keeps one data center per category and line type, all asking the quote server at the domain of
 * QuoteDataProviderFactory. Times in its JSON are epoch milliseconds.
 */
public class QuoteDataCenterFactory {

    /**
     * A plain HashMap, touched only inside the synchronized methods.
     */
    private static final Map<String, QuoteDataCenter> DATA_CENTERS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new TypeAdapter<DateTime>() {
                @Override
                public void write(JsonWriter out, DateTime value) throws IOException {
                    // Null dates are written as JSON null rather than a number.
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(value.getMillis());
                    }
                }

                @Override
                public DateTime read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // new DateTime(long) places the instant in the default time zone; 0 reads as
                    // the epoch start in that zone.
                    return new DateTime(in.nextLong());
                }
            }).create();

    private static String serviceDomain;
    private static QuoteService quoteService;

    public static synchronized QuoteDataCenter getDataCenter(String categoryId, LineType lineType) {
        String key = categoryId + "_" + lineType.value;
        QuoteDataCenter dataCenter = DATA_CENTERS.get(key);
        if (dataCenter == null) {
            // Only centers made from now on get a rebuilt service; existing ones keep the service
            // they were given.
            dataCenter = new QuoteDataCenter(categoryId, lineType, getQuoteService());
            DATA_CENTERS.put(key, dataCenter);
        }
        return dataCenter;
    }

    /**
     * Releases every data center; the next ones are made afresh.
     */
    public static synchronized void clearCache() {
        for (QuoteDataCenter dataCenter : DATA_CENTERS.values()) {
            // Each center stops its schedule and drops its listener before the map forgets it, so
            // no answer reaches a released chart.
            dataCenter.releaseResource();
        }
        DATA_CENTERS.clear();
    }

    private static QuoteService getQuoteService() {
        String domain = QuoteDataProviderFactory.getDomain();
        // serviceDomain remembers the domain the current service was built for; this runs only
        // under getDataCenter's lock.
        if (quoteService == null || !domain.equals(serviceDomain)) {
            serviceDomain = domain;
            quoteService = new RestAdapter.Builder()
                    .setEndpoint(domain)
                    .setConverter(new GsonConverter(GSON))
                    .build()
                    .create(QuoteService.class);
        }
        return quoteService;
    }
}
