package com.dx168.efsmobile.config.entity;

/**
 * One trade platform offered on the trade login screen, from the efs_trade_list of the global
 * setting. type picks what a tap does: 15 opens the bloomplus trade, 14 and 10 the trade login.
 */
public class TradeListItem {
    private String title;
    private String icon;
    private int type;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
