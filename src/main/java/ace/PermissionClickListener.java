package ace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.fileexplorer.base.perm.PermissionHelper;

/**
 * A click that needs access to the storage's files: handed on when the app has it; otherwise access is asked for
 * (all-files access in the system settings on Android 11 and later, the storage permission before).
 */
public class PermissionClickListener implements View.OnClickListener {
    private final Activity activity;
    private final View.OnClickListener listener;

    public PermissionClickListener(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                listener.onClick(view);
            } else {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
            }
            return;
        }
        PermissionHelper.builder((FragmentActivity) activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(granted -> {
                    if (granted) {
                        listener.onClick(view);
                    }
                });
    }
}
