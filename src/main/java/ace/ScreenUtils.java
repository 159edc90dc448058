package ace;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class ScreenUtils {
    /**
     * Items need a visible focus background when the device is driven by a D-pad, as on a TV.
     */
    public static boolean needsFocusHighlight() {
        Configuration config = Resources.getSystem().getConfiguration();
        return (config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
                || config.navigation == Configuration.NAVIGATION_DPAD;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postToUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
