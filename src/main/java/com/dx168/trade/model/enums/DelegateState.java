package com.dx168.trade.model.enums;

/**
 * The state of an order (a delegate order): waiting, filled or cancelled.
 */
public enum DelegateState {
    WAITING, FILLED, CANCELED
}
