package ace;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vallenix.fileexplorer.App;

/** Facts of installed packages. */
public class PackageUtils {
    /** The installed package, or null. */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's label; its package name when it has none; "" without an app. */
    public static String loadLabel(PackageManager pm, ApplicationInfo info) {
        return info == null ? "" : info.loadLabel(pm).toString();
    }

    public static String getVersionName(PackageInfo info) {
        return info.versionName == null ? String.valueOf(info.versionCode) : info.versionName;
    }
}
