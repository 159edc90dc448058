/*
 * One shared instance builds an AppInfo from an installed package's icon, looked up through the
 * application context's package manager.
 */
package ace;

import android.content.pm.PackageManager;

import com.vallenix.fileexplorer.App;

/** Reads installed apps' details from the package manager. */
public class AppInfoManager {
    private static final AppInfoManager INSTANCE = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    public AppInfo getAppInfo(String pkg) throws PackageManager.NameNotFoundException {
        PackageManager pm = App.getAppContext().getPackageManager();
        // A package that isn't installed makes getApplicationInfo throw NameNotFoundException,
        // which passes to the caller.
        return new AppInfo(pm.getApplicationIcon(pm.getApplicationInfo(pkg, 0)));
    }
}
