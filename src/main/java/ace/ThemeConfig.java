package ace;

/** The theme chosen in the settings ("Light" or "Dark"). */
public class ThemeConfig {
    public static String getCurrentTheme() {
        return Prefs.getInstance().getString("key_pref_theme_setting", "Light");
    }

    /** Makes the theme the current one: the screens created from now on take it. */
    public static void apply(String theme) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(com.vallenix.fileexplorer.App.getAppContext())
                .edit().putString("key_pref_theme_setting", theme).apply();
    }
}
