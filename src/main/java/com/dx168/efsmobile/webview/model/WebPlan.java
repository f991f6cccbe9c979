/*
 * Parcelable pair of plan id and yield rate. WebViewActivity.buildTradePlanIntent puts both into
 * the trade plan page's query. Parcel writing and reading go through WebPlanParcelablePlease.
 */
package com.dx168.efsmobile.webview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

/**
 * The trade plan a web page is opened for: its id and its yield rate.
 */
@ParcelablePlease
public class WebPlan implements Parcelable {
    public long planId;
    public String yieldRate;

    /**
     * Needed by CREATOR, which fills the fields from the parcel after construction.
     */
    public WebPlan() {
    }

    /**
     * yieldRate is text. If it is empty, appendQueryParameter leaves it out of the page's query.
     */
    public WebPlan(long planId, String yieldRate) {
        this.planId = planId;
        this.yieldRate = yieldRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        WebPlanParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<WebPlan> CREATOR = new Parcelable.Creator<WebPlan>() {
        public WebPlan createFromParcel(Parcel source) {
            WebPlan target = new WebPlan();
            WebPlanParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public WebPlan[] newArray(int size) {
            return new WebPlan[size];
        }
    };
}
