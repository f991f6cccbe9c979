package com.dx168.trade.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account's funds.
 */
public class Fund extends Result {
    /** 可用资金: what new orders and transfers out may use. */
    @SerializedName("ENABLEMONEY")
    public double enableMoney;

    /** 融资金额 */
    @SerializedName("FINANCING")
    public double financing;

    @SerializedName("body")
    public Body body;

    public static class Body {
        @SerializedName("Exchange")
        private double exchange;

        /**
         * The money that new positions may take as margin and fee.
         */
        public double getExchange() {
            return exchange;
        }
    }
}
