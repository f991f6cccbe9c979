package com.dx168.trade;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson of the trade protocol's JSON bodies. Dates go as yyyyMMdd, the form the trade server
 * and TradeHelper.parse use.
 */
public class TradeGsonHelper {

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyyMMdd").create();

    public static Gson getGson() {
        return GSON;
    }
}
