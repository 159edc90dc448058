package ace;

import android.app.Activity;
import android.graphics.Color;

/** Gives the cleaner's screens their blue status bar. */
public class StatusBarHelper {
    public static void apply(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.parseColor("#FF1F6AFF"));
    }
}
