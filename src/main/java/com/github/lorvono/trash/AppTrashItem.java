package com.github.lorvono.trash;

/** One junk file or folder an app left: its path and the app's package. */
public class AppTrashItem {
    public final String path;
    public final String packageName;

    public AppTrashItem(String path, String packageName) {
        this.path = path;
        this.packageName = packageName;
    }
}
