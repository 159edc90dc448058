package ace;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.pm.PackageInfoCompat;

/** A package archive (.apk) read through the package manager. */
public class ApkParser {
    private final PackageManager pm;
    private final PackageInfo packageInfo;

    private ApkParser(PackageManager pm, PackageInfo packageInfo) {
        this.pm = pm;
        this.packageInfo = packageInfo;
    }

    /** Null when the file is no package archive. */
    public static ApkParser parse(Activity activity, FileItem2 file) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // the label and icon are read from the archive's own resources
        info.applicationInfo.sourceDir = file.getAbsolutePath();
        info.applicationInfo.publicSourceDir = file.getAbsolutePath();
        return new ApkParser(pm, info);
    }

    public ApkInfo info() {
        ApplicationInfo app = packageInfo.applicationInfo;
        return new ApkInfo(PackageUtils.loadLabel(pm, app), packageInfo.packageName, packageInfo.versionName,
                PackageInfoCompat.getLongVersionCode(packageInfo));
    }

    public Drawable icon() {
        return packageInfo.applicationInfo.loadIcon(pm);
    }
}
