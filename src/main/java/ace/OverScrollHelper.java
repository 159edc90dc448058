package ace;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a scrolling view be pulled past its top or bottom edge: the view follows the finger at half
 * its distance and springs back when released.
 */
public class OverScrollHelper {
    private final View target;
    private final boolean vertical;
    private float lastY;
    private boolean dragging;
    private boolean forbidTop;
    private boolean forbidBottom;

    public OverScrollHelper(View target, boolean vertical) {
        this.target = target;
        this.vertical = vertical;
    }

    public void onTouchDown(MotionEvent ev) {
        lastY = ev.getRawY();
        dragging = false;
    }

    /** Moves the view while it is pulled past an edge; true when the move is taken. */
    public boolean onTouchMove(MotionEvent ev) {
        float dy = ev.getRawY() - lastY;
        lastY = ev.getRawY();
        float offset = target.getTranslationY() + dy / 2;
        boolean atTop = !target.canScrollVertically(-1);
        boolean atBottom = !target.canScrollVertically(1);
        if (vertical && (offset > 0 && atTop && !forbidTop || offset < 0 && atBottom && !forbidBottom)) {
            dragging = true;
            target.setTranslationY(offset);
            return true;
        }
        if (dragging) target.setTranslationY(0);
        dragging = false;
        return false;
    }

    /** Springs the view back; true when it had been pulled. */
    public boolean onTouchUp(MotionEvent ev) {
        boolean pulled = dragging;
        onTouchCancel(ev);
        return pulled;
    }

    public void onTouchCancel(MotionEvent ev) {
        dragging = false;
        target.animate().translationY(0).setDuration(200).start();
    }

    public void setForbidOverScrollTop(boolean forbid) {
        forbidTop = forbid;
    }

    public void setForbidOverScrollBottom(boolean forbid) {
        forbidBottom = forbid;
    }
}
