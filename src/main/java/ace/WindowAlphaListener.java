package ace;

import android.app.Activity;
import android.widget.PopupWindow;

import com.vallenix.fileexplorer.feature.download.DownloadAdapter;

/** Undoes the window dim of a popup menu when the menu closes. */
public class WindowAlphaListener implements PopupWindow.OnDismissListener {
    private final Activity activity;

    public WindowAlphaListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        DownloadAdapter.restoreWindowAlpha(activity);
    }
}
