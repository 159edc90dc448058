package ace;

/** The theme in use. */
public class ThemeUtils {
    public static boolean isDarkTheme() {
        return "Dark".equals(ThemeConfig.getCurrentTheme());
    }
}
