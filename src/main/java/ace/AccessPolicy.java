package ace;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/**
 * How far the app may reach into storage. LEVEL_ALL_FILES: access to all files (all-files access
 * on Android 11 and later, the storage permission before); LEVEL_NONE otherwise.
 */
public class AccessPolicy {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ALL_FILES = 12;

    private final Context context;

    public AccessPolicy(Context context) {
        this.context = context;
    }

    public int getLevel() {
        boolean all;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            all = Environment.isExternalStorageManager();
        } else {
            all = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return all ? LEVEL_ALL_FILES : LEVEL_NONE;
    }
}
