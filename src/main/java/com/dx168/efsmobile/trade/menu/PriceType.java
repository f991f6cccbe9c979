package com.dx168.efsmobile.trade.menu;

/**
 * Whether an order waits for its price or takes the market's.
 */
public enum PriceType {
    LIMIT_PRICE(0), MARKET_PRICE(1);

    private final int value;

    PriceType(int value) {
        this.value = value;
    }

    /**
     * The value saved as the screens' default price type.
     */
    public int getValue() {
        return value;
    }
}
