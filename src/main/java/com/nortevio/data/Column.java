package com.nortevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A column an ImportantEvent is filed under; nothing inside it is read. It is Parcelable so
 * that it travels in a Parcel with the event.
 */
public class Column implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<Column> CREATOR = new Parcelable.Creator<Column>() {
        public Column createFromParcel(Parcel source) {
            return new Column();
        }

        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
}
