package com.dx168.trade.model.gg;

import com.google.gson.annotations.SerializedName;

/**
 * A limit price order: it opens a holding (LimitType 1), with the stop prices TPPrice and SLPrice
 * (0: none), once the market reaches OPrice.
 */
public class LimitPriceOrder {
    @SerializedName("OrderID")
    public String OrderID;

    /** The commodity's trade id. */
    @SerializedName("ID")
    public String ID;

    @SerializedName("Name")
    public String Name;

    /** 1 buy, 2 sell. */
    @SerializedName("dir")
    public int dir;

    @SerializedName("weight")
    public double weight;

    @SerializedName("OPrice")
    public double OPrice;

    @SerializedName("TPPrice")
    public double TPPrice;

    @SerializedName("SLPrice")
    public double SLPrice;

    /** 0 and 1 waiting, 2 filled, 3 cancelled. */
    @SerializedName("HandleState")
    public int HandleState;

    @SerializedName("LimitType")
    public int LimitType;

    /** When it was placed, in seconds. */
    @SerializedName("ODate")
    public long ODate;

    /**
     * When it was placed, in milliseconds.
     */
    public long getODate() {
        return ODate * 1000L;
    }
}
