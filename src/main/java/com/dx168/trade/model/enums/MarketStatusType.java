package com.dx168.trade.model.enums;

/**
 * Whether the market trades now.
 */
public enum MarketStatusType {
    STATUS_OPEN, STATUS_CLOSE
}
