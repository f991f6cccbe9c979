package com.dx168.trade.model;

/**
 * The bank that the trade account is signed to, as TransferFrament keeps it.
 */
public class BankId {
}
