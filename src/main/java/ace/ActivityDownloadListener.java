package ace;

import android.app.Activity;

import com.vallenix.ex.file.manager.R;

/** Tells the user on the download screen when a direct download fails. */
public class ActivityDownloadListener implements DownloadListener {
    private final Activity activity;

    public ActivityDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(DownloadItem download, int total, int current) {
        if (download.getState() == DownloadItem.STATE_STOPPED && download.getError() != null) {
            activity.runOnUiThread(() -> ToastUtils.show(activity, R.string.download_failed));
        }
    }
}
