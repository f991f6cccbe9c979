package com.dx168.trade.model.enums;

/**
 * When a condition order fires (ConditionOrderParameter's CONDITION).
 */
public enum ConditionType {
}
