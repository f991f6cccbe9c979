package com.dx168.trade.model.gg;

import com.dx168.trade.model.enums.BuyOrSalType;
import com.google.gson.annotations.SerializedName;

/**
 * The account's holdings of one commodity in one direction, taken together.
 */
public class TotalHoldingOrders {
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

    /** The average opening price. */
    @SerializedName("AvgOP")
    public double AvgOP;

    /** The average holding price. */
    @SerializedName("AvgHP")
    public double AvgHP;

    /** The price they would close at now. */
    @SerializedName("CP")
    public double CP;

    /** The latest price, as the holding screen last showed it. */
    public transient double nowPrice;
    public transient boolean isShowCloseBtn;

    public BuyOrSalType getBuyOrSalType() {
        return dir == 1 ? BuyOrSalType.BUY : BuyOrSalType.SELL;
    }
}
