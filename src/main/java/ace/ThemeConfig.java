package ace;

/** The theme chosen in the settings ("Light" or "Dark"). */
public class ThemeConfig {
    public static String getCurrentTheme() {
        return Prefs.getInstance().getString("key_pref_theme_setting", "Light");
    }
}
