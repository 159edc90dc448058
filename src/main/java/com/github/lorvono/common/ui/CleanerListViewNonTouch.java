/*
 * ListView whose touch handling can be switched off. Touch starts disabled and stays that way
 * until setCanTouch(true) is called.
 */
package com.github.lorvono.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可禁止响应触摸事件的ListView
 */
public class CleanerListViewNonTouch extends ListView {
    private boolean canTouch=false;
    public CleanerListViewNonTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CleanerListViewNonTouch(Context context) {
        super(context);
    }
    public CleanerListViewNonTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While touch is disabled, parents are asked not to intercept, so the gesture keeps coming
        // to this list.
        requestDisallowInterceptTouchEvent(!canTouch);
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不可触摸时直接消费事件
        if (!canTouch) {
            // Returning true consumes the event without any scrolling or item clicks.
            return true;
        }
        return super.onTouchEvent(ev);
    }
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }
}
