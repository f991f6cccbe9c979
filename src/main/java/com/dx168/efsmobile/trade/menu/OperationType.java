package com.dx168.efsmobile.trade.menu;

/**
 * An order's kind: its price type and direction.
 */
public enum OperationType {
    LIMIT_PRICE_BUY, LIMIT_PRICE_SELL, MARKET_PRICE_BUY, MARKET_PRICE_SELL
}
