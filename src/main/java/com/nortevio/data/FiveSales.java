/*
 * Order-book snapshot with five buy levels and five sell levels, each holding a price value and a
 * volume. Both the snapshot and each level can be written to JSON with Gson and passed through an
 * Android Parcel. The field-by-field parcel work is handed off to the FiveSalesParcelablePlease
 * and OrderParcelablePlease helpers.
 */
package com.nortevio.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;
import java.util.List;

@ParcelablePlease
public class FiveSales implements Parcelable, Jsonable {

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return NBSGsonInstrumentation.toJson(gson, this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        FiveSalesParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<FiveSales> CREATOR = new Parcelable.Creator<FiveSales>() {
        // The target is built with the no-arg constructor, so it already holds five empty orders
        // per side before readFromParcel fills it in.
        public FiveSales createFromParcel(Parcel source) {
            FiveSales target = new FiveSales();
            FiveSalesParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public FiveSales[] newArray(int size) {
            return new FiveSales[size];
        }
    };

    public List<Order> buy = new ArrayList<>();
    public List<Order> sell = new ArrayList<>();

    /**
     * Pre-fills each side so that indices 0 to 4 can be read or set at once. Every new Order
     * starts with value 0.0 and volume 0.
     */
    public FiveSales() {
        for (int i = 0; i < 5; i++) {
            buy.add(new Order());
        }

        for (int i = 0; i < 5; i++) {
            sell.add(new Order());
        }
    }

    @ParcelablePlease
    public static class Order implements Parcelable, Jsonable {

        @Override
        public String toJson() {
            Gson gson = new Gson();
            return NBSGsonInstrumentation.toJson(gson, this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            OrderParcelablePlease.writeToParcel(this, dest, flags);
        }

        public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
            public Order createFromParcel(Parcel source) {
                Order target = new Order();
                OrderParcelablePlease.readFromParcel(target, source);
                return target;
            }

            public Order[] newArray(int size) {
                return new Order[size];
            }
        };

        public double value;
        public int volume;
    }
}
