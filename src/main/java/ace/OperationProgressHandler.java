package ace;

import android.app.Activity;

import com.vallenix.ex.file.manager.R;

/** Tells the screen of a file operation how it ended: a toast when some files were left. */
public class OperationProgressHandler {
    private final Activity activity;

    public OperationProgressHandler(Activity activity) {
        this.activity = activity;
    }

    /** Called on the operation's thread. */
    public void onFinished(int failed) {
        if (failed > 0) {
            activity.runOnUiThread(() -> ToastUtils.show(activity, R.string.video_delete_failed));
        }
    }
}
