package com.dx168.efsmobile.trade.order;

/**
 * Bus events about the account's money that the order and transfer screens share.
 */
public class Event {

    /**
     * A transfer in from the bank arrived in the trade account.
     */
    public static class TransefeInSuccessEvent {
    }
}
