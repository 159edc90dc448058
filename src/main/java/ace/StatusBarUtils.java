/*
 * Turns the window's translucent-status flag on or off; adding it lets the activity's content draw
 * beneath the status bar, and clearing it undoes that.
 */
package ace;

import android.app.Activity;
import android.view.WindowManager;

/** Status bar settings for systems before Lollipop. */
public class StatusBarUtils {
    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
