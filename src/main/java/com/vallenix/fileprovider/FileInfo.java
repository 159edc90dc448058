/*
 * Carries a file's path, folder flag and length across a Binder call as a Parcelable, built from a
 * java.io.File on the service side. toFileItem turns it into the FileItem2 the lists use, dropping
 * it when a selector rejects it.
 */
package com.vallenix.fileprovider;

import ace.FileItem2;
import ace.FileSelector;
import ace.FileType;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.fileexplorer.utils.entity.TypeValueMap;

import java.io.File;

/** A file as a service in another process (the ADB shell's) sees it. */
public class FileInfo implements Parcelable {
    public final String path;
    public final boolean directory;
    public final long length;

    public FileInfo(File file) {
        // Folders get length 0, whatever File.length reports for them.
        this(file.getAbsolutePath(), file.isDirectory(), file.isDirectory() ? 0 : file.length());
    }

    private FileInfo(String path, boolean directory, long length) {
        this.path = path;
        this.directory = directory;
        this.length = length;
    }

    /** The item the lists show; null when the selector leaves it out. */
    public FileItem2 toFileItem(FileSelector selector, TypeValueMap sortedArgs) {
        // The empty braces create an anonymous subclass of FileItem2.
        FileItem2 item = new FileItem2(path, directory ? FileType.FOLDER : FileType.FILE, length) {
        };
        // A null selector accepts every item.
        return selector == null || selector.accept(item) ? item : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order path, flag, length must match the reads in createFromParcel.
        dest.writeString(path);
        // The flag goes as 1 or 0 and is read back by comparing with 1.
        dest.writeInt(directory ? 1 : 0);
        dest.writeLong(length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in.readString(), in.readInt() == 1, in.readLong());
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
