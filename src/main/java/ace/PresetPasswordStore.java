/*
 * An eagerly created singleton whose methods each read or write the application context's default
 * shared preferences; writes go through apply.
 */
package ace;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.vallenix.fileexplorer.App;

/** The preset password (a default password for encrypting) and whether it is used, in the app's preferences. */
public class PresetPasswordStore {
    private static final PresetPasswordStore INSTANCE = new PresetPasswordStore();

    public static PresetPasswordStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public String getPassword() {
        return prefs().getString("key_preset_password", "");
    }

    public boolean hasPassword() {
        // A stored empty password counts the same as no password.
        return !getPassword().isEmpty();
    }

    public void setPassword(String password) {
        prefs().edit().putString("key_preset_password", password).apply();
    }

    public void clearPassword() {
        // After removal, getPassword returns its default again and hasPassword turns false.
        prefs().edit().remove("key_preset_password").apply();
    }

    public boolean isUsePresetPassword() {
        // Off by default, so a stored password is not used until this flag is set.
        return prefs().getBoolean("key_pref_default_use_preset_password", false);
    }

    public void setUsePresetPassword(boolean use) {
        prefs().edit().putBoolean("key_pref_default_use_preset_password", use).apply();
    }
}
