package com.dx168.trade.model.e;

/**
 * The state of an order (a delegate order): waiting, filled or cancelled.
 */
public enum DelegateState {
    WAITING, FILLED, CANCELED
}
