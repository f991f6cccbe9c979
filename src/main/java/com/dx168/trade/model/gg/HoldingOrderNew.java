package com.dx168.trade.model.gg;

import com.dx168.trade.model.enums.BuyOrSalType;
import com.google.gson.annotations.SerializedName;

/**
 * One holding (position) of the account, with its stop profit and stop loss prices (0: none).
 */
public class HoldingOrderNew {
    /** The holding's id, which closing it names. */
    @SerializedName("HPID")
    public String HPID;

    /** The commodity's trade id. */
    @SerializedName("ID")
    public String ID;

    @SerializedName("Name")
    public String Name;

    /** 1 bought, 2 sold. */
    @SerializedName("dir")
    public int dir;

    @SerializedName("weight")
    public double weight;

    /** The opening price. */
    @SerializedName("OPrice")
    public double OPrice;

    /** The holding price. */
    @SerializedName("HPPrice")
    public double HPPrice;

    @SerializedName("TPPrice")
    public double TPPrice;

    @SerializedName("SLPrice")
    public double SLPrice;

    /** When it was opened, in seconds. */
    @SerializedName("ODate")
    public long ODate;

    /** The latest price, as the holding screen last showed it. */
    public transient double nowPrice;
    public transient boolean isShowCloseOrder;
    public transient boolean isShowProfitLoss;

    public BuyOrSalType getBuyOrSalType() {
        return dir == 1 ? BuyOrSalType.BUY : BuyOrSalType.SELL;
    }
}
