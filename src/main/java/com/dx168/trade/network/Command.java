package com.dx168.trade.network;

/**
 * The trade protocol's commands (a packet's wCmd): one per request, whose answer comes back with
 * the same command and packet id, and the server's pushes (marked), which come with packet id 0.
 */
public enum Command {
    HEART_BEAT(0),

    LOGIN(10001),
    /** Authenticates a new connection with the login token. */
    LOGIN_AGAIN(10002),
    /** Push: the account logged in elsewhere; the server closes this connection. */
    KICKED_OFF(10003),
    GET_VARIF_CODE(10004),
    RESET_PASSWORD(10005),
    MODIFY_PASSWORD(10006),
    SAVE_TRADE_PASSWORD(10007),
    SIGN_SECURE_PROTOCOL(10008),

    /** Also pushed when the market opens or closes. */
    MARKET_STATUS(20001),
    CONFIG(20002),
    FUND(20003),
    HOLDING_ORDERS(20004),
    DELEGATE_ORDERS(20005),
    /** Push: an order was filled, cancelled or closed, or a stop price set. */
    ORDER_STATE(20006),

    EXTRACT_CASH_BALANCE(20101),
    BANK_TRANSFER(20102),
    /** Push: a bank transfer is done or failed. */
    TRANSFER_STATE(20103),
    TRANSFER_RECORD(20104),
    /** The bank transfers of a period, a page at a time. */
    CAPITAL_FLOW_HISTORY(20105),

    OPEN_MARKET_ORDER(30017),
    CLOSE_MARKET_ORDER(30018),
    CLOSE_BATCH_MARKET_ORDER(30019),
    LIMIT_PRICE_ORDER(30020),
    LIMIT_CLOSE_ORDER(30021),
    LIMIT_ORDER_CANCEL(30022),
    REVOKE_PROFIT_LOSS(30023),
    LIMIT_PRICE_ORDERS(30024),
    COMMODITY_INFO(30025),
    HOLDING_ORDERS_NEW(30026),
    TOTAL_HOLDING_ORDERS(30027);

    private final int id;

    Command(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
