package com.dx168.trade.model;

import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.enums.DelegateState;
import com.google.gson.annotations.SerializedName;

/**
 * One of the day's orders: its weight (num) and how much of it was filled (contNum).
 */
public class DelegateOrder {
    @SerializedName("WAREID")
    public String wareId;

    @SerializedName("BUYORSAL")
    public BuyOrSalType buyOrSal;

    @SerializedName("NUM")
    public int num;

    @SerializedName("CONTNUM")
    public int contNum;

    @SerializedName("CSTATUS")
    public DelegateState cstatus;
}
