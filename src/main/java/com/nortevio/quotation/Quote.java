package com.nortevio.quotation;

import android.os.Parcel;
import android.os.Parcelable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.nortevio.data.FiveSales;

/**
 * A live price snapshot of one category, as the quote feed pushes it. A price of 0 means that no
 * price is known yet.
 */
@ParcelablePlease
public class Quote implements Parcelable {

    /**
     * The category's code within its market, e.g. "GDAG" of "PMEC.GDAG".
     */
    public String id;
    public String market;
    public String quoteName;
    public int decimalDigits;
    /**
     * The last price.
     */
    public double now;
    public double open;
    public double high;
    public double low;
    public double preClose;
    /**
     * The best bid and ask.
     */
    public double buy;
    public double sell;
    /**
     * The day's average price, by volume.
     */
    public double average;
    /**
     * The volume of the last trade, and of the day.
     */
    public double tradeVolume;
    public double totalTradeVolume;
    /**
     * The bid volume less the ask volume of the five levels, and that as a share of both.
     */
    public double committeeDiffer;
    public String committeeRatio;
    /**
     * Time of the last trade, in milliseconds.
     */
    public long dateTime;
    public FiveSales fiveSales;
    /**
     * The app's stored category of this quote; set on the device, not sent by the feed.
     */
    public Category category;

    public static final Creator<Quote> CREATOR = new Creator<Quote>() {
        public Quote createFromParcel(Parcel source) {
            Quote target = new Quote();
            QuoteParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Quote[] newArray(int size) {
            return new Quote[size];
        }
    };

    public Quote() {
    }

    /**
     * A quote of the category with no price yet. Market and code are taken from the id, since a
     * list may relabel the category's market.
     */
    public Quote(Category category) {
        int dot = category.id.indexOf('.');
        this.market = category.id.substring(0, dot);
        this.id = category.id.substring(dot + 1);
        this.quoteName = category.name;
        this.decimalDigits = category.decimalDigits;
        this.category = category;
    }

    /**
     * The category id, e.g. "PMEC.GDAG"; null while the code is unknown.
     */
    public String getSid() {
        return id == null ? null : market + "." + id;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        QuoteParcelablePlease.writeToParcel(this, dest, flags);
    }
}
