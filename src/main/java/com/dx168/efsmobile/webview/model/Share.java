/*
 * Parcelable holder of share data, so it can travel as an intent extra. Writing and reading are
 * delegated to ShareParcelablePlease, which the annotation pairs with this class.
 */
package com.dx168.efsmobile.webview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

/**
 * What a page shares: title, text, picture and link.
 */
@ParcelablePlease
public class Share implements Parcelable {
    public String title;
    public String content;
    public String imageUrl;
    public String url;

    /**
     * Empty constructor used by CREATOR before the fields are read back from the parcel.
     */
    public Share() {
    }

    /**
     * imageUrl stays null unless it is set afterwards, as the intent builders do for pictures.
     */
    public Share(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShareParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
        public Share createFromParcel(Parcel source) {
            Share target = new Share();
            ShareParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Share[] newArray(int size) {
            return new Share[size];
        }
    };
}
