/*
 * Holds one row of the media-info list: its kind, a name and a value. The row is written to a
 * Parcel in that order, and CREATOR reads it back in the same order.
 */
package com.github.talroro.handler;

import android.os.Parcel;
import android.os.Parcelable;

/** One row of the media-info page. */
public class MediaInfoItem implements Parcelable {
    public final ListViewType type;
    public final String name;
    public final String value;

    public MediaInfoItem(ListViewType type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The kind travels as its ordinal, so both ends must share the same ListViewType order.
        dest.writeInt(type.ordinal());
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaInfoItem> CREATOR = new Creator<MediaInfoItem>() {
        @Override
        public MediaInfoItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads match the write order of
            // ordinal, then name, then value.
            return new MediaInfoItem(ListViewType.values()[in.readInt()], in.readString(), in.readString());
        }

        @Override
        public MediaInfoItem[] newArray(int size) {
            return new MediaInfoItem[size];
        }
    };
}
