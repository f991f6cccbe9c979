package com.dx168.trade.model.enums;

/**
 * The state of a stop profit/loss order that is no longer waiting.
 */
public enum StopProfitLossStateType {
    TRIGGERED, CANCELED
}
