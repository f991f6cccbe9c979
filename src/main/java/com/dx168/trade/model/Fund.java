package com.dx168.trade.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account's funds.
 */
public class Fund extends Result {
    /** 可用资金: what new orders and transfers out may use. */
    @SerializedName("ENABLEMONEY")
    public double enableMoney;

    /** 账户余额: the money, margins included, without the holdings' floating gains. */
    @SerializedName("BALANCE")
    public double balance;

    /** 占用保证金: the holdings' margin. */
    @SerializedName("MARGIN")
    public double margin;

    /** 浮动盈亏: what the holdings gain if closed now. */
    @SerializedName("FLOATPL")
    public double floatProfitLoss;

    /** 今日盈亏: the floating gains and what the holdings closed today gained, less the fees. */
    @SerializedName("TODAYPL")
    public double todayProfitLoss;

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
