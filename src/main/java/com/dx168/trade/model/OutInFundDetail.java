package com.dx168.trade.model;

import com.google.gson.annotations.SerializedName;

/**
 * A transfer in that is paid on a payment page.
 */
public class OutInFundDetail extends Result {
    /** The payment page's address. */
    @SerializedName("GATEWAY")
    public String gateway;
}
