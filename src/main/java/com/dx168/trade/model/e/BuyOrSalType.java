package com.dx168.trade.model.e;

/**
 * The direction of an order or holding: buying (long) or selling (short).
 */
public enum BuyOrSalType {
    BUY, SELL
}
