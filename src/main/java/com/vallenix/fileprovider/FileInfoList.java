/*
 * Wraps a list of FileInfo so a whole folder listing crosses a Binder call as one Parcelable.
 */
package com.vallenix.fileprovider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A folder's files, as the ADB shell's service lists them. */
public class FileInfoList implements Parcelable {
    private final List<FileInfo> list;

    public FileInfoList(List<FileInfo> list) {
        this.list = list;
    }

    public List<FileInfo> getList() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written with FileInfo.writeToParcel and read back through
        // FileInfo.CREATOR in createFromParcel; a null list is written as such and comes back
        // null.
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileInfoList> CREATOR = new Creator<FileInfoList>() {
        @Override
        public FileInfoList createFromParcel(Parcel in) {
            return new FileInfoList(in.createTypedArrayList(FileInfo.CREATOR));
        }

        @Override
        public FileInfoList[] newArray(int size) {
            return new FileInfoList[size];
        }
    };
}
