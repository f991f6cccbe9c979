package com.dx168.trade.model.gg;

import com.google.gson.annotations.SerializedName;

/**
 * A limit price order: it opens (LimitType 1) or closes a holding (2 at its stop profit, 3 at its
 * stop loss price) once the price reaches OPrice.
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
