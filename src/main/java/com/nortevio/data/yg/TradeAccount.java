package com.nortevio.data.yg;

import java.util.List;

/**
 * The user's trade accounts: the stored object holds the list, each entry an account number with
 * its type.
 */
public class TradeAccount {
    private List<TradeAccount> tradeAccountList;
    private int type;
    private long account;

    public List<TradeAccount> getTradeAccountList() {
        return tradeAccountList;
    }

    public int getType() {
        return type;
    }

    public long getAccount() {
        return account;
    }
}
