/*
 * Writes an ImportantEvent into a Parcel and reads it back, one field at a time. Because a Parcel
 * keeps no field names, readFromParcel must read each value in exactly the order, and with the
 * same type, that writeToParcel wrote it. Adding, removing or reordering a field on only one side
 * shifts every later read. Booleans and the presence of nullable lists travel as single bytes. The
 * message type and the author go through their own serializers.
 */
package com.nortevio.data;

import android.os.Parcel;

public class ImportantEventParcelablePlease {

    public static void writeToParcel(ImportantEvent object, Parcel dest, int flags) {
        dest.writeLong(object.id);
        dest.writeLong(object.createTime);
        dest.writeLong(object.updateTime);
        dest.writeLong(object.publishTimeMs);
        // authorId goes out with writeLong and comes back with readLong, so the write and read
        // sides must stay matched at eight bytes.
        dest.writeLong(object.authorId);
        dest.writeString(object.authorName);
        dest.writeString(object.title);
        dest.writeString(object.subTitle);
        dest.writeString(object.introduction);
        dest.writeString(object.content);
        dest.writeString(object.state);
        dest.writeInt(object.pv);
        dest.writeInt(object.uv);
        // The message type is written by ImportantEvent.MessageTypeBagger, and the matching read
        // is done with a new bagger at the same position.
        new ImportantEvent.MessageTypeBagger().write(object.messageType, dest, flags);
        dest.writeString(object.category);
        // Each boolean becomes one byte, 1 for true and 0 for false. On the read side only a byte
        // equal to 1 counts as true.
        dest.writeByte((byte) (object.important ? 1 : 0));
        dest.writeByte((byte) (object.top ? 1 : 0));
        dest.writeByte((byte) (object.topAllocated ? 1 : 0));
        dest.writeString(object.referenceType);
        dest.writeString(object.referenceDesc);
        dest.writeString(object.url);
        dest.writeString(object.img);
        dest.writeString(object.shareUrl);
        dest.writeString(object.shareImg);
        dest.writeString(object.comment);
        dest.writeString(object.desc);
        dest.writeInt(object.hitCount);
        dest.writeString(object.referenceId);
        // A flag byte goes before each list so that a null list can be told apart from an empty
        // one. For a null list only the 0 byte is written, and the list itself is skipped.
        boolean is_columnsNotNull = object.columns != null;
        dest.writeByte((byte) (is_columnsNotNull ? 1 : 0));
        if (is_columnsNotNull) dest.writeList(object.columns);
        boolean is_tagsNotNull = object.tags != null;
        dest.writeByte((byte) (is_tagsNotNull ? 1 : 0));
        if (is_tagsNotNull) dest.writeList(object.tags);
        // The author is written with its own Parcelable implementation, passing the same flags
        // through.
        dest.writeParcelable(object.author, flags);
    }

    public static void readFromParcel(ImportantEvent object, Parcel in) {
        object.id = in.readLong();
        object.createTime = in.readLong();
        object.updateTime = in.readLong();
        object.publishTimeMs = in.readLong();
        object.authorId = in.readLong();
        object.authorName = in.readString();
        object.title = in.readString();
        object.subTitle = in.readString();
        object.introduction = in.readString();
        object.content = in.readString();
        object.state = in.readString();
        object.pv = in.readInt();
        object.uv = in.readInt();
        // A new bagger must read exactly the bytes its write counterpart produced, or every later
        // field is misread.
        object.messageType = new ImportantEvent.MessageTypeBagger().read(in);
        object.category = in.readString();
        object.important = in.readByte() == 1;
        object.top = in.readByte() == 1;
        object.topAllocated = in.readByte() == 1;
        object.referenceType = in.readString();
        object.referenceDesc = in.readString();
        object.url = in.readString();
        object.img = in.readString();
        object.shareUrl = in.readString();
        object.shareImg = in.readString();
        object.comment = in.readString();
        object.desc = in.readString();
        object.hitCount = in.readInt();
        object.referenceId = in.readString();
        // When the flag byte is 0 the list body was never written, so nothing is read and the
        // field is set back to null.
        boolean is_columnsNotNull = in.readByte() == 1;
        if (is_columnsNotNull) {
            java.util.List<com.nortevio.data.Column> columnsListHelper = new java.util.ArrayList<>();
            // readList uses the Column class loader to rebuild the elements and adds them to the
            // new ArrayList.
            in.readList(columnsListHelper, com.nortevio.data.Column.class.getClassLoader());
            object.columns = columnsListHelper;
        } else {
            object.columns = null;
        }
        boolean is_tagsNotNull = in.readByte() == 1;
        if (is_tagsNotNull) {
            java.util.List<com.nortevio.data.StrategyTag> tagsListHelper = new java.util.ArrayList<>();
            // Tag elements are rebuilt with the StrategyTag class loader in the same way as the
            // columns.
            in.readList(tagsListHelper, com.nortevio.data.StrategyTag.class.getClassLoader());
            object.tags = tagsListHelper;
        } else {
            object.tags = null;
        }
        // The author is read last to match its write position, using the Author class loader to
        // find its creator.
        object.author = in.readParcelable(com.nortevio.data.Author.class.getClassLoader());
    }

}
