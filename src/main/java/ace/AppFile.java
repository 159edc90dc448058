/*
 * Wraps an installed package as a file item whose path is the app's base APK
 * (applicationInfo.sourceDir) and whose length the caller supplies. installInfo stays null until a
 * caller assigns it. The children list is handed out as it is, so callers add the app's leftover
 * junk nodes straight into it.
 */
package ace;

import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/** An installed app as a file item: its base APK, label and package, and the junk it left. */
public class AppFile extends FileItem2 {
    public final PackageInfo packageInfo;
    public final ApplicationInfo applicationInfo;
    public InstallSourceInfo installInfo;
    private final String label;
    private final List<TrashItemNode> children = new ArrayList<>();

    public AppFile(PackageInfo packageInfo, String label, long length) {
        super(packageInfo.applicationInfo.sourceDir, FileType.FILE, length);
        this.packageInfo = packageInfo;
        this.applicationInfo = packageInfo.applicationInfo;
        this.label = label;
    }

    public String getPackageName() {
        return packageInfo.packageName;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        // The name is the label given at construction, not the base APK's file name.
        return label;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public InstallSourceInfo getInstallInfo() {
        return installInfo;
    }

    public List<TrashItemNode> getChildren() {
        return children;
    }
}
