/*
 * Each instance does one job, chosen at construction. startTask either serializes a copy of the
 * default preferences into the backup file with Java object streams, or reads that map back and
 * rewrites the preferences from it. Both jobs run on the calling thread. Any exception raised in
 * either job ends in the failure toast.
 */
package ace;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.vallenix.ex.file.manager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Backs the settings (the app's default preferences) up to a file in the app's folder, or puts
 * them back from it, replacing the current ones; a toast tells how it went. The purchase record
 * ({@link PremiumStatusManager}) is no setting: it is neither backed up nor touched by a restore.
 */
public class SettingsBackupHelper {
    private final Context context;
    private final boolean backup;

    public SettingsBackupHelper(Context context, boolean backup) {
        this.context = context;
        this.backup = backup;
    }

    public static File getBackupFile() {
        return new File(AppPaths.ROOT, "settings.backup");
    }

    public void startTask() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        File file = getBackupFile();
        // A missing file matters only for a restore, because a backup creates or overwrites it.
        if (!backup && !file.exists()) {
            ToastUtils.show(context, R.string.setting_no_backup);
            return;
        }
        try {
            if (backup) {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                    // The copy is needed because the map from getAll must not be modified, and
                    // HashMap is serializable.
                    Map<String, ?> settings = new HashMap<>(prefs.getAll());
                    settings.keySet().removeAll(PremiumStatusManager.RECORD_KEYS);
                    out.writeObject(settings);
                }
            } else {
                Map<?, ?> saved;
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    saved = (Map<?, ?>) in.readObject();
                }
                SharedPreferences.Editor editor = prefs.edit();
                // The removals and puts go through the same editor, so a later put for the same
                // key wins. Keys absent from the backup end up removed.
                for (String key : prefs.getAll().keySet()) {
                    if (!PremiumStatusManager.RECORD_KEYS.contains(key)) editor.remove(key);
                }
                for (Map.Entry<?, ?> entry : saved.entrySet()) {
                    String key = (String) entry.getKey();
                    if (PremiumStatusManager.RECORD_KEYS.contains(key)) continue;
                    Object value = entry.getValue();
                    // Each type is rebuilt from the value's class, and anything else is cast to
                    // String. Until apply runs nothing is written, so a cast failure in this loop
                    // leaves the current settings untouched.
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Set) {
                        editor.putStringSet(key, (Set<String>) value);
                    } else {
                        editor.putString(key, (String) value);
                    }
                }
                editor.apply();
            }
            ToastUtils.show(context, backup ? R.string.setting_backup_done : R.string.setting_restore_done);
        } catch (Exception e) {
            ToastUtils.show(context, R.string.setting_backup_failed);
        }
    }
}
