package ace;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

/**
 * Passes a click on only while the activity is at least started and not finishing, and ignores a
 * click that follows the last one passed within 500 ms.
 */
public class SafeClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;

    private final FragmentActivity activity;
    private final View.OnClickListener listener;
    private long lastClick;

    public SafeClickListener(FragmentActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** A listener that handles the click itself, in {@link #onSafeClick}. */
    protected SafeClickListener() {
        this(null, null);
    }

    public void onSafeClick(View v) {
        listener.onClick(v);
    }

    @Override
    public void onClick(View v) {
        if (activity != null && (activity.isFinishing() || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }
}
