package com.dx168.trade.model.enums;

/**
 * The direction of an order or holding: buying (long) or selling (short).
 */
public enum BuyOrSalType {
    BUY, SELL
}
