package com.vallenix.compress.model;

import ace.FileItem2;
import ace.FileType;

/** An entry of an archive as the lists show it: its kind and size are the entry's. */
public abstract class CompressFile extends FileItem2 {
    /** filePath: the archive's path and the entry's name; a folder's trailing '/' is dropped. */
    protected CompressFile(String filePath) {
        super(filePath.endsWith("/") ? filePath.substring(0, filePath.length() - 1) : filePath, FileType.FILE, 0);
    }

    public abstract long getSize();

    public abstract boolean isDirectory();

    public abstract boolean isEncrypted();

    @Override
    public FileType getFileType() {
        return isDirectory() ? FileType.FOLDER : FileType.FILE;
    }

    @Override
    public long length() {
        return getSize();
    }
}
