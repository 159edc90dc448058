/*
 * A lazily created singleton over the application context's default shared preferences. It keeps
 * no preferences object of its own, so every accessor looks the preferences up again. Every write
 * goes through apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package ace;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.vallenix.fileexplorer.App;

/** The app's default shared preferences. */
public class Prefs {
    private static Prefs instance;
    /**
     * Synchronized so that threads racing on the first call all get the same instance.
     */
    public static synchronized Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    /** Read anew each time: the Context's preferences object is the one to use. */
    private SharedPreferences preferences() {
        // Uses the application context rather than an activity, so this singleton keeps no screen
        // alive.
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return preferences().getLong(key, def);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public java.util.Set<String> getStringSet(String key, java.util.Set<String> def) {
        return preferences().getStringSet(key, def);
    }

    public void putStringSet(String key, java.util.Set<String> value) {
        preferences().edit().putStringSet(key, value).apply();
    }

    public String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        // After removal, each getter returns the default that is passed to it.
        preferences().edit().remove(key).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    /** Gallery pages play a motion photo when shown. */
    public boolean isAutoPlayEnabled() {
        // Defaults to true, so it stays on until the key is written as false.
        return getBoolean("key_auto_play", true);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /** A flag of the test screen; it is stored only and grants nothing. */
    public boolean isVipTest() {
        // Defaults to false until setVipTest stores true.
        return getBoolean("key_vip_test", false);
    }

    public void setVipTest(boolean vipTest) {
        preferences().edit().putBoolean("key_vip_test", vipTest).apply();
    }
}
