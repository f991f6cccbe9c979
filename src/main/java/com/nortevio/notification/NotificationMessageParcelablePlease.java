/*
 * Copies every field of a NotificationMessage to and from a Parcel through two static helpers, so
 * the message class can delegate its parceling here. Both helpers walk the same field list in the
 * same order.
 */
package com.nortevio.notification;

import android.os.Parcel;

public class NotificationMessageParcelablePlease {

    /**
     * Nothing in the parcel names the fields; the reader recognises each value only by its
     * position, so any field added, removed or reordered here must change readFromParcel
     * identically.
     */
    public static void writeToParcel(NotificationMessage source, Parcel parcel, int flags) {
        parcel.writeString(source.title);
        parcel.writeString(source.text);
        // type goes through Java serialization, and a null type is written and read back as null.
        parcel.writeSerializable(source.type);
        parcel.writeString(source.ticker);
        // Flags travel as single bytes, 1 for true and 0 for false.
        parcel.writeByte((byte) (source.play_sound ? 1 : 0));
        parcel.writeByte((byte) (source.play_lights ? 1 : 0));
        parcel.writeByte((byte) (source.play_vibrate ? 1 : 0));
        parcel.writeString(source.uMessage);
        parcel.writeString(source.sid);
        parcel.writeString(source.klineType);
        parcel.writeInt(source.contentId);
        parcel.writeInt(source.detailId);
        parcel.writeString(source.sound);
        parcel.writeString(source.accuracy);
        parcel.writeString(source.yieldRate);
        parcel.writeString(source.operator);
        parcel.writeDouble(source.price);
        parcel.writeInt(source.number);
        parcel.writeDouble(source.avgPrice);
        parcel.writeDouble(source.profitPrice);
        parcel.writeDouble(source.lossPrice);
        parcel.writeLong(source.planId);
        parcel.writeString(source.planName);
    }

    /**
     * Fills an existing target in place rather than creating one, reading values in exactly the
     * write order.
     */
    public static void readFromParcel(NotificationMessage target, Parcel parcel) {
        target.title = parcel.readString();
        target.text = parcel.readString();
        // The cast expects the deserialized object to be a NotificationType; anything else throws
        // ClassCastException.
        target.type = (NotificationType) parcel.readSerializable();
        target.ticker = parcel.readString();
        // Only a byte of exactly 1 counts as true, which matches the 1 or 0 written above.
        target.play_sound = parcel.readByte() == 1;
        target.play_lights = parcel.readByte() == 1;
        target.play_vibrate = parcel.readByte() == 1;
        target.uMessage = parcel.readString();
        target.sid = parcel.readString();
        target.klineType = parcel.readString();
        target.contentId = parcel.readInt();
        target.detailId = parcel.readInt();
        target.sound = parcel.readString();
        target.accuracy = parcel.readString();
        target.yieldRate = parcel.readString();
        target.operator = parcel.readString();
        target.price = parcel.readDouble();
        target.number = parcel.readInt();
        target.avgPrice = parcel.readDouble();
        target.profitPrice = parcel.readDouble();
        target.lossPrice = parcel.readDouble();
        target.planId = parcel.readLong();
        target.planName = parcel.readString();
    }
}
