package com.dx168.trade.model;

import com.google.gson.annotations.SerializedName;

/**
 * The bank card that the trade account is signed to.
 */
public class BankInfo {
    @SerializedName("BANKCODE")
    public String bankCode;

    @SerializedName("BANKCARDNUMBER")
    public String bankcardNumber;
}
