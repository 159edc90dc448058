package ace;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

/** Whether the app may read the whole storage (all-files access, or the storage permission before Android 11). */
public class PermissionChecker {
    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
