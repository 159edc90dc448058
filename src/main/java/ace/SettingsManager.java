package ace;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.vallenix.fileexplorer.App;

/** The user's settings, kept in the app's default shared preferences. */
public class SettingsManager {
    private static SettingsManager instance;
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /** Read anew each time: the Context's preferences object is the one to use. */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /** How file pages order their entries, see PageConfigs; 0 (by name) unless the user chose another. */
    public int getPageStyle() {
        return preferences().getInt("page_style", PageConfigs.STYLE_NAME);
    }

    /** Whether the package-change receiver stops listening while the app is in the background. */
    public boolean shouldUnregisterOnStop() {
        return preferences().getBoolean("package_receiver_unregister_on_stop", true);
    }
}
