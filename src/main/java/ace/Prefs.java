package ace;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.vallenix.fileexplorer.App;

/** The app's default shared preferences. */
public class Prefs {
    private static Prefs instance;
    private final SharedPreferences preferences;

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs(PreferenceManager.getDefaultSharedPreferences(App.getAppContext()));
        }
        return instance;
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }
}
