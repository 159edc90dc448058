package ace;

import android.os.SystemClock;
import android.view.View;

/** A click listener that passes on one click of a quick series: one within 500 ms of the last is ignored. */
public abstract class ViewClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onViewClicked(v);
    }

    public abstract void onViewClicked(View v);
}
