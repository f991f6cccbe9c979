package com.dx168.efsmobile.quote;

/**
 * Bus event of the quote header: the direction of the shown price against the previous close,
 * 1 up, 0 even, -1 down.
 */
public class NowDirection {

    public final int direction;

    public NowDirection(int direction) {
        this.direction = direction;
    }
}
