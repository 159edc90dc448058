/*
 * Runtime permission requests through two separate APIs. The first,
 * builder(activity).withPermissions(...).request(callback), checks each permission, answers true
 * at once when none is missing, and otherwise adds a headless PermissionHandler fragment that
 * prompts for the missing ones and reports whether all were granted. The second,
 * Builder.of(activity)...build().request(), groups the permissions not yet granted into
 * PendingRequest entries ordered by request code and asks them one at a time from requestNext.
 * Each answer must be forwarded by the host activity to handleActivityResult or
 * handlePermissionsResult, which re-check the grants and either move on or stop with false.
 * destroy() clears the shared currentRequest, queue and callback.
 */
package com.vallenix.fileexplorer.base.perm;

import ace.PermissionResultCallback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PermissionHelper {
    public final static String[] bluetoothPermissions = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
    };
    private FragmentActivity activity;
    /**
     * Set by withPermissions; while null, request(callback) reports true without checking
     * anything.
     */
    private String[] requestedPermissions;

    public static PermissionRequestBuilder builder(@NonNull FragmentActivity activity) {
        return new PermissionRequestBuilder(activity);
    }

    public void request(@NonNull PermissionCallback callback) {
        List<String> deniedPermissions = new ArrayList<>();
        if (requestedPermissions == null) {
            callback.onPermissionResult(true);
            return;
        }

        for (String permission : requestedPermissions) {
            // PermissionChecker also reports app-op denials; any result other than
            // PERMISSION_GRANTED counts as missing.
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

        FragmentManager fm = activity.getSupportFragmentManager();
        // A handler left from an earlier request is removed first, so only one fragment carries
        // this tag at a time.
        String tag = PermissionHandler.class.getSimpleName();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment instanceof PermissionHandler) {
            fm.beginTransaction().remove(fragment).commitNow();
        }

        PermissionHandler permissionHandler = new PermissionHandler();
        // commitNow attaches the handler synchronously, as requestPermissions on a fragment needs
        // it attached to an activity; the callback is set before the prompt is shown.
        fm.beginTransaction().add(permissionHandler, tag).commitNow();
        permissionHandler.setCallback(callback);
        permissionHandler.askPermissions(deniedPermissions);
    }

    public static class PermissionHandler extends Fragment {
        private PermissionCallback callback;

        void askPermissions(List<String> quest) {
            // Request code 3 is the one onRequestPermissionsResult checks for; the prompt covers
            // only the permissions found missing.
            requestPermissions(quest.toArray(new String[0]), 3);
        }

        void setCallback(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == 3) {
                // One entry other than PERMISSION_GRANTED makes the result false. The handler
                // stays attached after answering until the next request(callback) removes it by
                // tag.
                boolean allGranted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (callback != null) {
                    callback.onPermissionResult(allGranted);
                }
            }
        }
    }

    public static class PermissionRequestBuilder {
        private final PermissionHelper permissionHelper;

        /**
         * Keeps the varargs array itself and returns the helper rather than the builder, so this
         * call ends the chain.
         */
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

    // --- the second API: Builder.of(activity).permissions(map).callback(cb).build().request(), for a
    // host activity that forwards its results to handleActivityResult / handlePermissionsResult ---

    private HashMap<String, Integer> permissionCodes;
    /**
     * deliverResult clears this before calling it, so a callback is answered once; a later
     * request() on the same helper reports to no callback unless one is set again.
     */
    private PermissionResultCallback resultCallback;
    /** The requests still to make, in the order of their request codes. */
    private final LinkedList<PendingRequest> pendingRequests = new LinkedList<>();
    /**
     * The request awaiting an answer, or null when idle; the handle methods accept a result only
     * when its code and kind match this one.
     */
    private PendingRequest currentRequest;

    /** One request: runtime permissions asked together, or all-files access through its settings screen. */
    private static class PendingRequest {
        final int requestCode;
        final List<String> permissions = new ArrayList<>();
        /**
         * When true, permissions holds just the MANAGE_EXTERNAL_STORAGE entry and the request
         * opens a settings screen instead of a prompt.
         */
        final boolean allFilesAccess;

        PendingRequest(int requestCode, boolean allFilesAccess) {
            this.requestCode = requestCode;
            this.allFilesAccess = allFilesAccess;
        }
    }

    public static class Builder {
        private final PermissionHelper permissionHelper;

        private Builder(FragmentActivity activity) {
            permissionHelper = new PermissionHelper(activity);
        }

        public static Builder of(@NonNull FragmentActivity activity) {
            return new Builder(activity);
        }

        /** The permissions to ask for, each with the request code it is asked under. */
        public Builder permissions(HashMap<String, Integer> permissions) {
            // Kept as given and read when request() runs; permissions sharing a code are asked in
            // one prompt.
            permissionHelper.permissionCodes = permissions;
            return this;
        }

        public Builder callback(PermissionResultCallback callback) {
            permissionHelper.resultCallback = callback;
            return this;
        }

        public PermissionHelper build() {
            return permissionHelper;
        }
    }

    /** On Android 11 and later all-files access is granted on a settings screen, not by a prompt. */
    private static boolean isAllFilesAccess(String permission) {
        // Below Android 11 the same permission goes through PermissionChecker like any runtime
        // permission.
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private boolean isGranted(String permission) {
        if (isAllFilesAccess(permission)) {
            // isAllFilesAccess has already required API 30, which this call needs.
            return Environment.isExternalStorageManager();
        }
        return PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not yet granted: those sharing a request code in one prompt, in the
     * order of the codes, all-files access on its own. The callback gets true once all are granted
     * (at once when none is missing), false at the first refusal.
     */
    public void request() {
        // Drops anything left from an earlier run before the queue is rebuilt; permissions already
        // granted are skipped below.
        pendingRequests.clear();
        TreeMap<Integer, PendingRequest> runtime = new TreeMap<>();
        if (permissionCodes != null) {
            for (Map.Entry<String, Integer> entry : permissionCodes.entrySet()) {
                String permission = entry.getKey();
                if (isGranted(permission)) {
                    continue;
                }
                // All-files access gets a request of its own, even when a runtime permission
                // shares its code.
                if (isAllFilesAccess(permission)) {
                    PendingRequest request = new PendingRequest(entry.getValue(), true);
                    request.permissions.add(permission);
                    pendingRequests.add(request);
                } else {
                    PendingRequest request = runtime.get(entry.getValue());
                    if (request == null) {
                        request = new PendingRequest(entry.getValue(), false);
                        runtime.put(entry.getValue(), request);
                    }
                    request.permissions.add(permission);
                }
            }
        }
        pendingRequests.addAll(runtime.values());
        // Example: {MANAGE_EXTERNAL_STORAGE: 1, READ_CONTACTS: 1, CAMERA: 2, RECORD_AUDIO: 2},
        // none granted, on Android 11 gives three requests: code 1 all-files, code 1
        // [READ_CONTACTS], code 2 [CAMERA, RECORD_AUDIO]. The list sort is stable, so at equal
        // codes the all-files request, added first, stays first.
        pendingRequests.sort((a, b) -> Integer.compare(a.requestCode, b.requestCode));
        requestNext();
    }

    private void requestNext() {
        // An empty queue means every request was granted or none was needed, so the callback gets
        // true.
        currentRequest = pendingRequests.poll();
        if (currentRequest == null) {
            deliverResult(true);
        } else if (currentRequest.allFilesAccess) {
            // The answer comes back through the activity's onActivityResult, which has to forward
            // it to handleActivityResult.
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), currentRequest.requestCode);
        } else {
            // Asked on the activity, so the answer arrives in its onRequestPermissionsResult and
            // has to be forwarded to handlePermissionsResult.
            ActivityCompat.requestPermissions(activity,
                    currentRequest.permissions.toArray(new String[0]), currentRequest.requestCode);
        }
    }

    private void deliverResult(boolean allowed) {
        currentRequest = null;
        pendingRequests.clear();
        // State is cleared before the callback runs, so the callback can start another request on
        // this helper without having it wiped afterwards.
        PermissionResultCallback callback = resultCallback;
        resultCallback = null;
        if (callback != null) {
            callback.onResult(allowed);
        }
    }

    /** Takes the return from the all-files access screen; false for a result this helper did not ask for. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read; onRequestAnswered checks the grant state itself.
        if (currentRequest == null || !currentRequest.allFilesAccess || currentRequest.requestCode != requestCode) {
            return false;
        }
        onRequestAnswered();
        return true;
    }

    /** Takes the answer of a permission prompt; false for a prompt this helper did not show. */
    public boolean handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read either; the grants are checked again through isGranted.
        if (currentRequest == null || currentRequest.allFilesAccess || currentRequest.requestCode != requestCode) {
            return false;
        }
        onRequestAnswered();
        return true;
    }

    private void onRequestAnswered() {
        // One missing permission ends the whole run with false and drops the requests still
        // queued; otherwise the next request starts.
        for (String permission : currentRequest.permissions) {
            if (!isGranted(permission)) {
                deliverResult(false);
                return;
            }
        }
        requestNext();
    }

    /** Drops the request and its callback, which then never hears of a late answer. */
    public void destroy() {
        // A result forwarded later finds currentRequest null, and both handle methods return
        // false.
        currentRequest = null;
        pendingRequests.clear();
        resultCallback = null;
    }
}
