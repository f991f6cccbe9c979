/*
 * The server's answer on whether the market is open, read from STATUS.
 */
package com.dx168.trade.model;

import com.dx168.trade.model.enums.MarketStatusType;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the market trades now.
 */
public class MarketStatus extends Result {
    @SerializedName("STATUS")
    public MarketStatusType status;
}
