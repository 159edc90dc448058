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
        return new AppInfo(App.getAppContext().getPackageManager().getApplicationIcon(pkg));
    }
}
