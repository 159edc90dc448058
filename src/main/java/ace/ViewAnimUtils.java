package ace;

import android.view.View;

public class ViewAnimUtils {
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** Scrolls the list to its last row (or its first) over the given time. */
    public static void animateScroll(android.widget.ListView list, int durationMs, boolean toEnd) {
        list.smoothScrollToPositionFromTop(toEnd ? Math.max(0, list.getCount() - 1) : 0, 0, durationMs);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
