package com.nortevio.data.e;

/**
 * What tapping a top message opens. NONE marks a message that is not shown.
 */
public enum TopMessageType {
    NONE,
    CHAT,
    TRADE_PLAN,
    OPEN_ACCOUNT
}
