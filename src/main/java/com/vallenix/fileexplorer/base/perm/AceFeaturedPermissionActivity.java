/*
 * The two flags steer each pass of onResume: once granted is set, later resumes do nothing; once
 * requested is set, no second request is made. Below Android 11 the answer arrives in
 * onRequestPermissionsResult. From Android 11 on, the user leaves for the system settings page and
 * the answer is read on the next onResume. While adShowing is set, onResume skips the check; the
 * next resume after it is cleared checks again.
 */
package com.vallenix.fileexplorer.base.perm;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;

/**
 * A screen that needs storage access: when it comes to the front it asks for it (all-files access
 * on Android 11 and later) and calls {@link #onPermissionGranted()} once it is there. A refusal
 * closes the screen. While an ad is showing the request waits.
 */
public class AceFeaturedPermissionActivity extends BaseActivity {
    /**
     * Only results carrying this request code are handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 4097;

    /**
     * Held so that onResume can tell whether the explanation is still up and onDestroy can dismiss
     * it.
     */
    protected Dialog dialog;
    private boolean adShowing;
    private boolean granted;
    private boolean requested;

    public void setAdShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }

    /**
     * Subclasses that override this must call super, or granted stays false and every later resume
     * calls it again.
     */
    protected void onPermissionGranted() {
        granted = true;
    }

    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        requested = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later there is no runtime prompt: OK opens this package's
            // all-files access page, and Cancel closes the screen.
            dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.storage_permission_message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, which) -> startActivity(
                            new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                    Uri.parse("package:" + getPackageName()))))
                    .setNegativeButton(android.R.string.cancel, (d, which) -> finish())
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (granted || adShowing) {
            return;
        }
        if (hasStoragePermission()) {
            onPermissionGranted();
        } else if (!requested) {
            requestStoragePermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (dialog == null || !dialog.isShowing())) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The granted check stops a second onPermissionGranted call when onResume has already
        // found the permission.
        if (requestCode != REQUEST_STORAGE || granted) {
            return;
        }
        if (hasStoragePermission()) {
            onPermissionGranted();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
