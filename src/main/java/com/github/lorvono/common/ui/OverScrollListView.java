/*
 * ListView that hands overscroll handling to OverScrollHelper. Down events are fed to the helper
 * during interception, and up, move and cancel events from onTouchEvent. The helper consumes up or
 * move events when it returns true, and top or bottom overscroll can be forbidden through it.
 */
package com.github.lorvono.common.ui;

import ace.OverScrollHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class OverScrollListView extends ListView {
    private OverScrollHelper overScrollHelper;

    public OverScrollListView(Context context) {
        this(context, null);
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initOverScroll();
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initOverScroll();
    }

    private void initOverScroll() {
        // 2 is View.OVER_SCROLL_NEVER, which turns off the platform edge effects.
        this.setOverScrollMode(2);
        this.overScrollHelper = new OverScrollHelper(this, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 0 is ACTION_DOWN; it is fed here because interception sees the down event even when a
        // child goes on to handle the gesture.
        if (ev.getAction() == 0) {
            this.overScrollHelper.onTouchDown(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            // 1 is ACTION_UP and 2 is ACTION_MOVE; when the helper returns true the event stops
            // here and the list does not scroll.
            case 1:
                if (this.overScrollHelper.onTouchUp(ev)) {
                    return true;
                }
                break;
            case 2:
                if (this.overScrollHelper.onTouchMove(ev)) {
                    return true;
                }
                break;
            // 3 is ACTION_CANCEL and 4 is ACTION_OUTSIDE; the helper is told to cancel, and the
            // event still reaches the list.
            case 3:
            case 4:
                this.overScrollHelper.onTouchCancel(ev);
        }

        return super.onTouchEvent(ev);
    }

    public void setForbidOverScrollBottom(boolean isForbidOverScrollBottom) {
        this.overScrollHelper.setForbidOverScrollBottom(isForbidOverScrollBottom);
    }

    public void setForbidOverScrollTop(boolean isForbidOverScrollTop) {
        this.overScrollHelper.setForbidOverScrollTop(isForbidOverScrollTop);
    }
}
