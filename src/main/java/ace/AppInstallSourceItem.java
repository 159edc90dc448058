/*
 * A result card of view type 20 holding one installed app; isAvailable is a Boolean left null
 * until something sets it.
 */
package ace;

import android.content.pm.PackageInfo;

/** The card of where one app was installed from, and when. */
public class AppInstallSourceItem extends AnalysisItem {
    public Boolean isAvailable;
    private final AppFile app;

    public AppInstallSourceItem(int key, String title, int iconRes, AppFile app) {
        super(key, 20, title, iconRes);
        this.app = app;
    }

    public AppFile getFileItem() {
        return app;
    }

    public PackageInfo getInstalledPackageInfo() {
        // Null when the card was built without an app.
        return app == null ? null : app.packageInfo;
    }

    public String getAppName() {
        return app.getLabel();
    }
}
