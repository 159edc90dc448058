package com.vallenix.fileexplorer.base.perm;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Built with builder(activity).withPermissions(...). request() asks only for the permissions not
 * yet granted and reports one combined result.
 */
public class PermissionHelper {
    public final static String[] bluetoothPermissions = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
    };
    private FragmentActivity activity;
    private String[] requestedPermissions;

    public static PermissionRequestBuilder builder(@NonNull FragmentActivity activity) {
        PermissionRequestBuilder builder = new PermissionRequestBuilder(activity);
        return builder;
    }

    public void request(@NonNull PermissionCallback callback) {
        List<String> deniedPermissions = new ArrayList<>();
        // When no permissions were set, the result is granted without asking.
        if (requestedPermissions == null) {
            callback.onPermissionResult(true);
            return;
        }

        for (String permission : requestedPermissions) {
            int res = PermissionChecker.checkSelfPermission(activity, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
                continue;
            }
        }

        if (deniedPermissions.isEmpty()) {
            callback.onPermissionResult(true);
            return;
        }

        // Any earlier handler under the same tag is removed first so only one receives results.
        // commitNow attaches each synchronously, so the handler is added before requestPermissions
        // is called.
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = PermissionHandler.class.getSimpleName();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment instanceof PermissionHandler) {
            fm.beginTransaction().remove(fragment).commitNow();
        }

        PermissionHandler permissionHandler = new PermissionHandler();
        fm.beginTransaction().add(permissionHandler, tag).commitNow();
        permissionHandler.setCallback(callback);
        permissionHandler.askPermissions(deniedPermissions);
    }

    public static class PermissionHandler extends Fragment {
        private PermissionCallback callback;

        void askPermissions(List<String> quest) {
            // This request code must match the one checked in onRequestPermissionsResult.
            requestPermissions(quest.toArray(new String[0]), 3);
        }

        void setCallback(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Results for other request codes are ignored and the callback is not called.
            if (requestCode == 3) {
                boolean allGranted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                callback.onPermissionResult(allGranted);
            }
        }
    }

    public static class PermissionRequestBuilder {
        private final PermissionHelper permissionHelper;

        public PermissionHelper withPermissions(@NonNull String... permissions) {
            permissionHelper.requestedPermissions = permissions;
            return permissionHelper;
        }

        private PermissionRequestBuilder(@NonNull FragmentActivity activity) {
            this.permissionHelper = new PermissionHelper(activity);
        }
    }

    private PermissionHelper(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public interface PermissionCallback {
        void onPermissionResult(boolean granted);

    }
}
