/*
 * A news item that Gson fills from the server. It can be written back out as JSON with toJson, and
 * it moves through a Parcel by the generated ImportantEventParcelablePlease helper, which both
 * writes and reads it. messageType goes through MessageTypeBagger in that helper. The nested
 * Column, StrategyTag and Author lists and object are Parcelable so they travel along.
 */
package com.nortevio.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.ParcelBagger;
import com.hannesdorfmann.parcelableplease.annotation.Bagger;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import java.util.List;

/**
 * An item of the home news lists (important events, international and financial news); its
 * messageType picks the row layout.
 */
@ParcelablePlease
public class ImportantEvent implements Parcelable, Jsonable {
    public long id;
    public long createTime;
    public long updateTime;
    public long publishTimeMs;
    public long authorId;
    public String authorName;
    public String title;
    public String subTitle;
    public String introduction;
    public String content;
    public String state;
    public int pv;
    public int uv;
    /**
     * The generated parcel code passes this enum field through MessageTypeBagger.
     */
    @Bagger(MessageTypeBagger.class)
    public MessageType messageType;
    public String category;
    public boolean important;
    public boolean top;
    public boolean topAllocated;
    public String referenceType;
    public String referenceDesc;
    public String url;
    public String img;
    public String shareUrl;
    public String shareImg;
    public String comment;
    public String desc;
    public int hitCount;
    public String referenceId;
    public List<Column> columns;
    public List<StrategyTag> tags;
    public Author author;

    @Override
    public String toJson() {
        // Gson writes messageType by its SerializedName, so SHORT_MESSAGE comes out as "1", the
        // same form the server sends.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reading and writing both live in the generated helper, which keeps the field order the
        // same on both sides.
        ImportantEventParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<ImportantEvent> CREATOR = new Parcelable.Creator<ImportantEvent>() {
        public ImportantEvent createFromParcel(Parcel source) {
            // An empty instance is created first and then filled field by field from the parcel.
            ImportantEvent target = new ImportantEvent();
            ImportantEventParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ImportantEvent[] newArray(int size) {
            return new ImportantEvent[size];
        }
    };

    /**
     * The kind of item; value is the row view type and the number the server sends.
     */
    public enum MessageType {
        /**
         * The server's codes "0" to "5" map to these constants; Gson leaves messageType null for
         * any code not listed.
         */
        @SerializedName("0") VIDEO(0),
        @SerializedName("1") SHORT_MESSAGE(1),
        @SerializedName("2") ARTICLE(2),
        @SerializedName("3") ACTIVITY(3),
        @SerializedName("4") NEWS(4),
        @SerializedName("5") FX168(5);

        /**
         * Each value equals both the constant's ordinal and its SerializedName code, so a new
         * constant has to keep all three in step.
         */
        private final int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Carries messageType through a Parcel; null stays null.
     */
    public static class MessageTypeBagger implements ParcelBagger<MessageType> {
        @Override
        public void write(MessageType value, Parcel out, int flags) {
            // Enums are Serializable, so the constant is written by name and comes back as the
            // same instance.
            out.writeSerializable(value);
        }

        @Override
        public MessageType read(Parcel in) {
            return (MessageType) in.readSerializable();
        }
    }
}
