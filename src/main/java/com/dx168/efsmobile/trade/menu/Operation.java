package com.dx168.efsmobile.trade.menu;

/**
 * The direction of an order screen: buying or selling.
 */
public enum Operation {
    BUY("buy", 1), SELL("sell", 2);

    /** Names the direction in an intent's "intent_operation" extra. */
    public final String value;
    private final int dir;

    Operation(String value, int dir) {
        this.value = value;
        this.dir = dir;
    }

    /**
     * The trade server's direction (an order's dir): 1 buy, 2 sell.
     */
    public int getDir() {
        return dir;
    }
}
