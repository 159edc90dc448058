package com.github.lorvono.trash;

import java.io.File;

/** Junk that belongs to an app: an installed app's cache, or the folders an uninstalled app left. */
public class AppTrashItem extends TrashItem {
    public String itemName;
    public String alertInfo;
    public boolean isRegular;
    public String[] regularPaths;
    public long fileId;

    public AppTrashItem(TrashType type, File file, long size, int fileCount, String pkgName, String appName) {
        super(type, file, size, fileCount);
        this.pkgName = pkgName;
        this.appName = appName;
        itemName = appName;
    }
}
