package com.dx168.trade.model.gg;

/**
 * One entry of the account's capital flow, as the transfer record screen sorts them.
 */
public class CapitalFlowHistory {
}
