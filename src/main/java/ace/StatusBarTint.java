package ace;

import android.app.Activity;

/** Colours the status bar of a screen, once enabled. */
public class StatusBarTint {
    private final Activity activity;
    private boolean enabled;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setColor(int color) {
        if (enabled) activity.getWindow().setStatusBarColor(color);
    }
}
