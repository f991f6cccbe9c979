package com.dx168.trade.model.e;

/**
 * Whether the market trades now.
 */
public enum MarketStatusType {
    STATUS_OPEN, STATUS_CLOSE
}
