package com.nortevio.quotation;

import android.os.Parcel;
import android.os.Parcelable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

/**
 * A tradable category of a market, as the quote server lists it. Its id is the market and the
 * market's own code, e.g. "PMEC.GDAG".
 */
@ParcelablePlease
public class Category implements Parcelable {

    public String id;
    public String name;
    /**
     * The short label shown beside the name, e.g. the code.
     */
    public String nickName;
    public String market;
    public String marketName;
    /**
     * Decimal places of its prices.
     */
    public int decimalDigits;
    /**
     * The kind of data the charts fetch for it.
     */
    public String bondCategory;
    /**
     * Above 1 when its quotes carry trade volumes.
     */
    public int offSet;
    /**
     * Units of a traded lot, as the charts count volumes.
     */
    public long unit;
    /**
     * The weight that a quoted price is for, e.g. "千克".
     */
    public String bidQuoteSide;
    /**
     * The trade server's id of the category; set by the trade screens from the trade config.
     */
    public String tradeId;

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            Category target = new Category();
            CategoryParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        CategoryParcelablePlease.writeToParcel(this, dest, flags);
    }
}
