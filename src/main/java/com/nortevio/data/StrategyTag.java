package com.nortevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A strategy tag of an ImportantEvent; nothing inside it is read. It is Parcelable so that it
 * travels in a Parcel with the event.
 */
public class StrategyTag implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<StrategyTag> CREATOR = new Parcelable.Creator<StrategyTag>() {
        public StrategyTag createFromParcel(Parcel source) {
            return new StrategyTag();
        }

        public StrategyTag[] newArray(int size) {
            return new StrategyTag[size];
        }
    };
}
