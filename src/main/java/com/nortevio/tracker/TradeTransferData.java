package com.nortevio.tracker;

import com.google.gson.Gson;

/**
 * Data of a bank transfer event (in or out) for the tracker log.
 */
public class TradeTransferData {
    private final float amount;

    public TradeTransferData(float amount) {
        this.amount = amount;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
