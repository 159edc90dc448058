package ace;

import android.app.Activity;
import android.view.WindowManager;

/** Told of a listing's progress while it runs; with a screen, keeps it on while a BackgroundTask works. */
public class ProgressCallback {
    private Activity activity;

    public ProgressCallback() {
    }

    public ProgressCallback(Activity activity) {
        this.activity = activity;
    }

    void onTaskRunning(boolean running) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (running) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }
}
