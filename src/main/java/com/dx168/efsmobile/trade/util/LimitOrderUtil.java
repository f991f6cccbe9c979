package com.dx168.efsmobile.trade.util;

/**
 * Texts of limit price orders.
 */
public class LimitOrderUtil {

    /**
     * What a limit price order does, by its LimitType: opens a holding (1), or closes one at its
     * stop profit (2) or stop loss price (3).
     */
    public static String getLimitOrderStatusText(int limitType) {
        switch (limitType) {
            case 1:
                return "限价建仓";
            case 2:
                return "止盈平仓";
            case 3:
                return "止损平仓";
            default:
                return "";
        }
    }
}
