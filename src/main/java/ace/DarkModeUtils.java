package ace;

import com.vallenix.ex.file.manager.R;

/** Whether the dark theme is in use. */
public class DarkModeUtils {
    public static boolean isDarkMode() {
        return "Dark".equals(ThemeConfig.getCurrentTheme());
    }

    /** The picture of an empty list in the current theme. */
    public static int getEmptyIconRes() {
        return isDarkMode() ? R.drawable.ic_empty_dark : R.drawable.ic_empty_light;
    }
}
