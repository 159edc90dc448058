package ace;

import androidx.preference.PreferenceManager;

import com.vallenix.fileexplorer.App;

/** The lock password (start and hidden-files locks), in the app's preferences; empty when none is set. */
public class AppPreferences {
    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    public String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("key_lock_password", "");
    }

    public void setPassword(String password) {
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putString("key_lock_password", password).apply();
    }
}
