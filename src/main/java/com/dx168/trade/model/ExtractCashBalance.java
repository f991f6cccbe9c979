package com.dx168.trade.model;

import com.google.gson.annotations.SerializedName;

/**
 * The money of the account, and how much of it may go out to the bank.
 */
public class ExtractCashBalance extends Result {
    @SerializedName("BALANCE")
    public double balance;

    @SerializedName("FETCHABLE")
    public double fetchable;
}
