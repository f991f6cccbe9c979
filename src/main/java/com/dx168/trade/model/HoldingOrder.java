package com.dx168.trade.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dx168.trade.model.enums.BuyOrSalType;
import com.google.gson.annotations.SerializedName;

/**
 * The account's holding of one commodity: the bought (goodsNum) or sold (rhNumber) weight, its
 * average prices, its reference cost and its floating profit or loss at the latest price.
 */
public class HoldingOrder implements Parcelable {
    @SerializedName("WAREID")
    public String wareId;

    @SerializedName("SWARENAME")
    public String swareName;

    /** 现货份额: the weight bought. */
    @SerializedName("GOODSNUM")
    public int goodsNum;

    /** 融货份额: the weight sold. */
    @SerializedName("RHNUMBER")
    public int rhNumber;

    @SerializedName("BAVGPRICE")
    public double bavgPrice;

    @SerializedName("SAVGPRICE")
    public double savgPrice;

    /** 参考成本: the average price paid, per unit of weight. */
    @SerializedName("CONSULTCOST")
    public double consultCost;

    /** 参考盈亏: the floating profit or loss at newPrice. */
    @SerializedName("CONSULTFLAT")
    public double consultFlat;

    /** consultFlat in percent of the cost. */
    @SerializedName("FLATSCALE")
    public double flatScale;

    @SerializedName("NEWPRICE")
    public double newPrice;

    /** The previous day's closing price. */
    @SerializedName("PREPRICE")
    public double prePrice;

    public HoldingOrder() {
    }

    public BuyOrSalType getBuyOrSalType() {
        return goodsNum > 0 ? BuyOrSalType.BUY : BuyOrSalType.SELL;
    }

    /**
     * The quote category's id: the trade platform's commodities are quoted in the PMEC market
     * under their own codes.
     */
    public String getQuoteId() {
        return "PMEC." + wareId;
    }

    /**
     * Works consultFlat and flatScale out again for newPrice. Example: 10 bought at a cost of
     * 4000, now 4010: 100, 0.25 %.
     */
    public void calculateProfitLoss() {
        boolean bought = getBuyOrSalType() == BuyOrSalType.BUY;
        int number = bought ? goodsNum : rhNumber;
        consultFlat = (bought ? newPrice - consultCost : consultCost - newPrice) * number;
        flatScale = consultCost * number == 0 ? 0 : consultFlat / (consultCost * number) * 100;
    }

    protected HoldingOrder(Parcel in) {
        wareId = in.readString();
        swareName = in.readString();
        goodsNum = in.readInt();
        rhNumber = in.readInt();
        bavgPrice = in.readDouble();
        savgPrice = in.readDouble();
        consultCost = in.readDouble();
        consultFlat = in.readDouble();
        flatScale = in.readDouble();
        newPrice = in.readDouble();
        prePrice = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wareId);
        dest.writeString(swareName);
        dest.writeInt(goodsNum);
        dest.writeInt(rhNumber);
        dest.writeDouble(bavgPrice);
        dest.writeDouble(savgPrice);
        dest.writeDouble(consultCost);
        dest.writeDouble(consultFlat);
        dest.writeDouble(flatScale);
        dest.writeDouble(newPrice);
        dest.writeDouble(prePrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HoldingOrder> CREATOR = new Creator<HoldingOrder>() {
        @Override
        public HoldingOrder createFromParcel(Parcel in) {
            return new HoldingOrder(in);
        }

        @Override
        public HoldingOrder[] newArray(int size) {
            return new HoldingOrder[size];
        }
    };
}
