package com.nortevio.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

/**
 * An entry of the financial calendar: an economic figure with its former, forecast and published
 * values, or an event (category EVENT), which opens no detail page.
 */
@ParcelablePlease
public class FinanceCalendar implements Parcelable {
    public String ecFid;
    public String ecCountry;
    public String ecName;
    public long publishTimeMs;
    public String category;
    public String ecFormerValue;
    public String ecPredictedValue;
    public String ecPublishedValue;
    /**
     * 0 for "less", 1 for "more"; any other value shows neither.
     */
    public int bullbear;
    public String comment;
    public boolean top;
    public String ecOrg;
    public String ecNextTime;
    public String ecMethod;
    public String ecEffect;
    public String ecFrequency;
    public String ecMeaning;
    public String ecReason;

    public enum Type {
        EVENT("event");

        /**
         * The category string the server sends for this type.
         */
        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        FinanceCalendarParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<FinanceCalendar> CREATOR = new Parcelable.Creator<FinanceCalendar>() {
        public FinanceCalendar createFromParcel(Parcel source) {
            FinanceCalendar target = new FinanceCalendar();
            FinanceCalendarParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public FinanceCalendar[] newArray(int size) {
            return new FinanceCalendar[size];
        }
    };
}
