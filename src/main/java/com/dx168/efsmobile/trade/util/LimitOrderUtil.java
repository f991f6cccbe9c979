package com.dx168.efsmobile.trade.util;

/**
 * Texts of limit price orders.
 */
public class LimitOrderUtil {

    /**
     * What a limit price order does, by its LimitType: 1 opens a holding at its price.
     */
    public static String getLimitOrderStatusText(int limitType) {
        return limitType == 1 ? "限价建仓" : "";
    }
}
