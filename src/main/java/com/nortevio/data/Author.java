package com.nortevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author record an ImportantEvent carries along; nothing inside it is read. It is
 * Parcelable so that it travels in a Parcel with the event.
 */
public class Author implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        public Author createFromParcel(Parcel source) {
            return new Author();
        }

        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
