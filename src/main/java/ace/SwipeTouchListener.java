package ace;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands each touch to an inner listener and turns a vertical swipe into a panel change: a swipe
 * down shows the panel, a swipe up (reading on) hides it.
 */
public abstract class SwipeTouchListener implements View.OnTouchListener {
    private final View.OnTouchListener inner;
    private float downY;

    public SwipeTouchListener(View.OnTouchListener inner) {
        this.inner = inner;
    }

    public abstract boolean isPortrait();

    /** Whether a touch the inner listener handled stays consumed. */
    public abstract boolean consumesTouch();

    public abstract void onShowPanel();

    public abstract void onHidePanel();

    public abstract boolean isEnabled();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = inner.onTouch(v, event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            // a swipe covers a tenth of the view's height in portrait, a sixth in landscape
            float min = v.getHeight() / (isPortrait() ? 10f : 6f);
            if (event.getY() - downY > min) {
                onShowPanel();
            } else if (downY - event.getY() > min) {
                onHidePanel();
            }
        }
        return handled && consumesTouch();
    }
}
