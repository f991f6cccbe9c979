/*
 * Holds a display snapshot of one quote: identity taken from the quote's category plus prices,
 * volumes and derived change values. The Quote constructor sets identity and then calls
 * copyPropertiesFrom. copyPropertiesFrom can be called again with later quotes to refresh prices
 * while keeping identity, and each call recomputes nowDirection from updrop. Instances cross a
 * Parcel through the QuoteDetailParcelablePlease helper, and clone gives a field-by-field copy.
 */
package com.dx168.efsmobile.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortevio.quotation.Quote;
import com.nortevio.quotation.QuoteCalculator;
import com.nortevio.tools.BigDecimalUtil;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

@ParcelablePlease
public class QuoteDetail implements Parcelable, Cloneable {

    public String quoteName;                //行情名             (结构体：name)
    public String sid;                      //行情id             (结构体：sid)
    public String market;                   //市场               (结构体：market)
    public int decimalDigits;               //行情品种实时详细信息展示的小数位数
    public double preClose;                 //前收盘价格
    public double now;                      //当前价格           (结构体：now)
    public double updrop;                   //当前涨跌值
    public String updropPercent;            //涨跌幅
    public double tradeVolume;              //当前成交量
    public double totalTradeVolume;         //成交总量
    public double open;                     //开盘价               (结构体：open)
    public double low;                      //最低               (结构体：low)
    public double high;                     //最高               (结构体：high)
    public String amplitude;                //振幅
    public double buy;                      //买价               (结构体：buy)
    public double sell;                     //卖价               (结构体：sell)
    public double average;                  //平均价             (结构体：average)
    public double committeeDiffer;          //委差
    public String committeeRatio;           //委比

    public int nowDirection;               //当前价格的涨跌方向 0：平，1：涨，-1：跌

    /**
     * Builds an empty instance and lets the helper fill every field from the Parcel.
     */
    public static final Creator<QuoteDetail> CREATOR = new Creator<QuoteDetail>() {
        public QuoteDetail createFromParcel(Parcel source) {
            QuoteDetail target = new QuoteDetail();
            QuoteDetailParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public QuoteDetail[] newArray(int size) {
            return new QuoteDetail[size];
        }
    };

    public QuoteDetail() {
    }

    /**
     * Needs a non-null quote with a non-null category, since the identity fields are read from it
     * before the null check in copyPropertiesFrom.
     */
    public QuoteDetail(Quote quote) {
        this.sid                 = quote.category.id;
        this.decimalDigits       = quote.category.decimalDigits;
        this.market              = quote.category.market;
        this.quoteName           = quote.category.name;
        this.preClose            = quote.preClose;

        copyPropertiesFrom(quote);
    }

    /**
     * Returns now scaled to decimalDigits by BigDecimalUtil while leaving the stored field
     * unchanged.
     */
    public double getNow() {
        return BigDecimalUtil.scale(now, decimalDigits);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        QuoteDetailParcelablePlease.writeToParcel(this, dest, flags);
    }

    /**
     * A null quote leaves every field, including nowDirection, as it was.
     */
    public void copyPropertiesFrom(Quote quote) {
        if(quote == null){
            return;
        }
        this.preClose            = quote.preClose;
        this.now                 = quote.now;
        // Change and amplitude are computed by QuoteCalculator from the whole quote rather than
        // copied from a field.
        this.updrop              = QuoteCalculator.computeUpdrop(quote); //计算涨跌值
        this.updropPercent       = QuoteCalculator.computeUpdropPercent(quote);
        this.buy                 = quote.buy;
        this.high                = quote.high;
        this.sell                = quote.sell;
        this.low                 = quote.low;
        this.open                = quote.open;
        this.amplitude           = QuoteCalculator.computeAmplitude(quote);                   //计算 振幅
        this.average             = quote.average;
        this.totalTradeVolume    = quote.totalTradeVolume;
        this.tradeVolume         = quote.tradeVolume;
        this.committeeDiffer     = quote.committeeDiffer;
        this.committeeRatio      = quote.committeeRatio;

        updateColor();
    }

    /**
     * Maps the sign of updrop to nowDirection. For example, 0.25 gives 1 and -0.1 gives -1; NaN
     * fails both tests and also gives -1.
     */
    private void updateColor() {
        if (this.updrop > 0) {
            this.nowDirection = 1;
        } else if (this.updrop == 0.0) {
            this.nowDirection = 0;
        } else {
            this.nowDirection = -1;
        }
    }

    /**
     * Object.clone copies fields shallowly. Null is returned only if it throws, which it does not
     * for a class implementing Cloneable.
     */
    @Override
    public QuoteDetail clone() {
        QuoteDetail detail = null;
        try {
            detail = (QuoteDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return detail;
    }
}
