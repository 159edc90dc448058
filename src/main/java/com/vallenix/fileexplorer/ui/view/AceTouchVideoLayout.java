/*
 * Lets one outside listener see the ACTION_DOWN of each touch on this FrameLayout before the
 * children get it. The listener cannot stop the touch, because its return value is ignored and the
 * event is always dispatched normally.
 */
package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class AceTouchVideoLayout extends FrameLayout {

    private View.OnTouchListener touchListener;

    public AceTouchVideoLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is forwarded, so the listener sees the start of each gesture but not
        // its moves or release.
        if ((this.touchListener != null) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
            this.touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing null stops the forwarding.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    public AceTouchVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AceTouchVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
