package com.nortevio.data;

/**
 * The user's last bid from the trade plan service, shown as a tip on the trade pages.
 * direction is 0 for buy, 1 for sell; a stopPrice or targetPrice of 0 means none was set.
 */
public class Bid {
    public long id;
    public String nickname;
    public long createTime;
    public String tradeName;
    public int direction;
    public double openPrice;
    public double targetPrice;
    public double stopPrice;
    public int position;
}
