package ace;

/** Whether the dark theme is in use. */
public class DarkModeUtils {
    public static boolean isDarkMode() {
        return "Dark".equals(ThemeConfig.getCurrentTheme());
    }
}
