package ace;

import android.content.pm.PackageInfo;

/** Facts of installed packages. */
public class PackageUtils {
    public static String getVersionName(PackageInfo info) {
        return info.versionName == null ? String.valueOf(info.versionCode) : info.versionName;
    }
}
