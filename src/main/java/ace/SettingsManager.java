package ace;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.vallenix.fileexplorer.App;

/** The user's settings, kept in the app's default shared preferences. */
public class SettingsManager {
    private static SettingsManager instance;
    private final SharedPreferences preferences;

    private SettingsManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager(PreferenceManager.getDefaultSharedPreferences(App.getAppContext()));
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** How file pages order their entries, see PageConfigs; 0 (by name) unless the user chose another. */
    public int getPageStyle() {
        return preferences.getInt("page_style", PageConfigs.STYLE_NAME);
    }

    /** Whether the package-change receiver stops listening while the app is in the background. */
    public boolean shouldUnregisterOnStop() {
        return preferences.getBoolean("package_receiver_unregister_on_stop", true);
    }
}
