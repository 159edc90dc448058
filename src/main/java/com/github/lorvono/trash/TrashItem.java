package com.github.lorvono.trash;

import java.io.File;
import java.io.Serializable;

/** One file or folder found as junk. */
public class TrashItem implements Serializable {
    public String filePath;
    public long size;
    public int fileCount;
    public TrashType trashType;
    public String pkgName;
    public String appName;
    public boolean isDir;
    /** Whether a clean takes it. */
    public boolean selected;

    public TrashItem(TrashType type, File file, long size, int fileCount) {
        trashType = type;
        filePath = file.getAbsolutePath();
        isDir = file.isDirectory();
        this.size = size;
        this.fileCount = fileCount;
        selected = type != TrashType.DOWNLOAD_FILE && type != TrashType.RECYCLE_BIN;
    }

    /** Deletes the file, or the folder with all it holds; {@code keepFolder} keeps a folder itself. */
    public void clean(boolean keepFolder) {
        File file = new File(filePath);
        delete(file);
        if (!keepFolder || !isDir) file.delete();
    }

    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            delete(child);
            child.delete();
        }
    }
}
