/*
 * Builds the APK group of the cleaner list, wrapping each scanned item as a row. Each row records
 * the file's modification time and, when the package manager can parse the archive, fills in the
 * item's package and app names.
 */
package com.github.lorvono.space;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.io.File;
import java.util.List;

/** Group 5: APK files, one row per file. */
public class ApkTrashGroup extends TrashGroup {
    ApkTrashGroup() {
        super(R.string.anu, TrashType.APK_FILE);
    }

    @Override
    void addItems(TrashType type, List<TrashItem> items) {
        for (TrashItem item : items) addChild(new ApkTrashItem(item));
    }

    /** The file's path and time. */
    public static class ApkItem {
        public final String filePath;
        public final long apkCreateTime;

        ApkItem(String filePath) {
            this.filePath = filePath;
            // File.lastModified gives 0 for a file that is missing or unreadable.
            apkCreateTime = new File(filePath).lastModified();
        }
    }

    /** One APK file, named by the app it holds when the package manager can read it. */
    public static class ApkTrashItem extends TrashChildItem {
        public final ApkItem apkItem;
        private final PackageInfo info;

        ApkTrashItem(TrashItem item) {
            super(item);
            apkItem = new ApkItem(item.filePath);
            PackageManager pm = App.getAppContext().getPackageManager();
            // Null when the file cannot be parsed as an APK; the row then keeps the file's name as
            // its title.
            info = pm.getPackageArchiveInfo(item.filePath, 0);
            if (info != null && info.applicationInfo != null) {
                // Pointing both source dirs at the archive lets loadLabel read the label from the
                // uninstalled file's resources.
                info.applicationInfo.sourceDir = item.filePath;
                info.applicationInfo.publicSourceDir = item.filePath;
                // Writes into the shared TrashItem, so other holders of that item see the names
                // too.
                item.pkgName = info.packageName;
                item.appName = info.applicationInfo.loadLabel(pm).toString();
            }
        }

        @Override
        public String getTitle() {
            return trashItem.appName != null ? trashItem.appName : super.getTitle();
        }

        public String getPackageName() {
            // An empty string, not null, when the archive could not be read.
            return info != null ? info.packageName : "";
        }
    }
}
