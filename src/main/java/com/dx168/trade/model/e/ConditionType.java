package com.dx168.trade.model.e;

/**
 * When a condition order fires (ConditionOrderParameter's CONDITION).
 */
public enum ConditionType {
}
