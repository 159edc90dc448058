package ace;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

/**
 * Shows a download's progress in a row's progress layout: the bar (the view of
 * getProgressLayoutId()) and a text, the message if one is set, else the title.
 */
public abstract class ProgressHelper {
    private final Activity activity;
    private final ProgressBar bar;
    private final TextView text;
    private String title;
    private String message;
    private DownloadItem download;
    /** Moves the bar as the bound download reports; reports of other downloads are ignored. */
    public final DownloadItem.ProgressListener progressListener = new DownloadItem.ProgressListener() {
        @Override
        public void onProgress(final DownloadItem item, final DownloadItem.Progress progress) {
            activity.runOnUiThread(() -> {
                if (item == download && progress.totalSize > 0) {
                    setMax(progress.totalSize);
                    setProgress(progress.downloadedSize);
                }
            });
        }
    };

    public ProgressHelper(Activity activity, ViewGroup progressLayout) {
        this.activity = activity;
        bar = progressLayout.findViewById(getProgressLayoutId());
        text = progressLayout.findViewById(R.id.progress_text);
    }

    protected abstract int getProgressLayoutId();

    public void bind(DownloadItem download) {
        this.download = download;
    }

    public void reset() {
        bar.setIndeterminate(false);
        bar.setMax(100);
        bar.setProgress(0);
    }

    public void setTitle(String title) {
        this.title = title;
        showText();
    }

    public void setMessage(String message) {
        this.message = message;
        showText();
    }

    private void showText() {
        text.setText(message != null ? message : title);
    }

    /** Sizes are shown in kilobytes, so that they fit the bar's int range. */
    public void setMax(long max) {
        bar.setIndeterminate(false);
        bar.setMax((int) (max / 1024));
    }

    public void setProgress(long progress) {
        bar.setProgress((int) (progress / 1024));
    }

    public void setIndeterminate() {
        bar.setIndeterminate(true);
    }
}
