/*
 * Hosts a permission request in its own activity and reports one allowed-or-denied result. request
 * stores the callback in a static field and starts the activity with the permission map as an
 * extra. onCreate reads the map back, answers at once for an empty map, and otherwise builds a
 * PermissionHelper whose result is passed on before the activity finishes. Activity and permission
 * results go to the helper first.
 */
package com.vallenix.fileexplorer.base.perm;

import ace.PermissionResultCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.fileexplorer.common.R;

import java.util.HashMap;

public class AcePermWrapperActivity extends BasePermissionActivity {

    /**
     * Read from the launching intent in onCreate and handed to the helper unchanged.
     */
    public HashMap<String, Integer> permissions;
    /**
     * Static, so it is shared by every instance; set by request, and invokeCallback clears it
     * after one delivery.
     */
    private static PermissionResultCallback pendingCallback;
    private PermissionHelper permissionHelper;

    /**
     * Starts the wrapper for the given permissions; the callback gets the result once.
     */
    public static void request(Context context, HashMap<String, Integer> permissions, PermissionResultCallback callback) {
        // A second request before the first finishes replaces this callback, so only the newer one
        // is called.
        pendingCallback = callback;
        // The extra key must match the one read in onCreate.
        context.startActivity(new Intent(context, AcePermWrapperActivity.class).putExtra("key_request_permissions", permissions));
    }

    // Delivers the result once, then drops the callback.
    private void invokeCallback(boolean allowed) {
        if (pendingCallback != null) {
            pendingCallback.onResult(allowed);
            pendingCallback = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (permissionHelper == null || !permissionHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, pairing with the fade-out in finish.
        overridePendingTransition(R.anim.fade_in, 0);
        super.onCreate(savedInstanceState);

        // A missing extra gives null, which bypasses the empty check and reaches the helper as is.
        permissions = (HashMap<String, Integer>) getIntent().getSerializableExtra("key_request_permissions");
        // An empty request needs no prompt.
        if(permissions != null && permissions.size() <= 0) {
            // Nothing to ask for, so the callback is told the request is allowed.
            invokeCallback(true);
            finish();
            // Returning here leaves permissionHelper null, so later results go straight to the
            // superclass.
            return;
        }

        permissionHelper = PermissionHelper.Builder.of(this)
                .permissions(permissions)
                .callback(new PermissionResultCallback() {
                    @Override
                    public void onResult(boolean allowed) {
                        invokeCallback(allowed);
                        finish();
                    }
                })
                .build();

        permissionHelper.request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionHelper != null) {
            permissionHelper.destroy();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results the helper does not claim take the default path.
        if (permissionHelper == null || !permissionHelper.handlePermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
