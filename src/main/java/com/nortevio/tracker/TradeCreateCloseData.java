package com.nortevio.tracker;

import com.google.gson.Gson;

/**
 * Data of a trade event (buy, sell or close) for the tracker log.
 */
public class TradeCreateCloseData {
    private final int price;
    private final float weight;
    private final String categoryId;

    public TradeCreateCloseData(int price, float weight, String categoryId) {
        this.price = price;
        this.weight = weight;
        this.categoryId = categoryId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
