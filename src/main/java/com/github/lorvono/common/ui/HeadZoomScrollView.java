/*
 * ScrollView that enlarges the first child of its first child when the user drags down while
 * already at the top, then animates it back on release. onFinishInflate picks that header view.
 * onTouchEvent records the header's measured size on the first usable touch and turns downward
 * drag into extra width through setZoom. springBack animates that extra width back to zero through
 * the same setZoom. onInterceptTouchEvent takes over any vertical move beyond the touch slop, so
 * child views do not consume the drag.
 */
package com.github.lorvono.common.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class HeadZoomScrollView extends ScrollView {
    private float touchDownY = 0.0F;
    private View contentView;
    private int originalWidth = 0;
    private int originalHeight = 0;
    private boolean isPulling = false;
    private int lastRawX;
    private int lastRawY;
    private int touchSlop;

    public HeadZoomScrollView(Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void springBack() {
        // The current extra width becomes both the animation start and its duration at 0.5 ms per
        // pixel; for example, 200 px springs back in 100 ms.
        float width = (float) (this.contentView.getMeasuredWidth() - this.originalWidth);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(width, 0.0F).setDuration((long) (width * 0.5F));
        valueAnimator.addUpdateListener(animation -> applyZoomFromAnimator(animation));
        valueAnimator.start();
    }

    private void setZoom(float f) {
        // Applies the zoom only up to twice the original width; with originalWidth 400, f = 400 is
        // applied, while f = 401 is ignored and the last size stays.
        if ((float)((double)((float)this.originalWidth + f) / (double)this.originalWidth) <= 2.0F) {
            ViewGroup.LayoutParams lp = this.contentView.getLayoutParams();
            lp.width = (int)((float)this.originalWidth + f);
            // Height is scaled by the same ratio as width, which keeps the aspect ratio.
            lp.height = (int)((float)this.originalHeight * (((float)this.originalWidth + f) / (float)this.originalWidth));
            // The parent must supply MarginLayoutParams, or this cast throws a ClassCastException.
            ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams)lp;
            // A negative left margin of half the growth keeps the header centred; widening from
            // 400 to 480 gives a margin of -40.
            mlp.setMargins(-(lp.width - this.originalWidth) / 2, 0, 0, 0);
            this.contentView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The header is chosen only once, and only when the first child is a non-empty ViewGroup.
        if (this.getChildAt(0) != null && this.getChildAt(0) instanceof ViewGroup && this.contentView == null) {
            ViewGroup vg = (ViewGroup) this.getChildAt(0);
            if (vg.getChildCount() > 0) {
                this.contentView = vg.getChildAt(0);
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastRawX = (int) ev.getRawX();
                this.lastRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance from the down point counts towards interception.
                int distantY = Math.abs((int) ev.getRawY() - this.lastRawY);
                if (distantY > this.touchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent e) {
        // The original size is captured on the first touch after layout, since measured sizes read
        // zero before layout.
        if (this.contentView != null && (this.originalWidth <= 0 || this.originalHeight <= 0)) {
            this.originalWidth = this.contentView.getMeasuredWidth();
            this.originalHeight = this.contentView.getMeasuredHeight();
        }

        if (this.contentView != null && this.originalWidth > 0 && this.originalHeight > 0) {
            switch(e.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.isPulling = false;
                    // Every release or cancel springs back, even when nothing was pulled, in which
                    // case the animation runs from 0 to 0.
                    this.springBack();
                    return super.onTouchEvent(e);
                case MotionEvent.ACTION_MOVE:
                    if (!this.isPulling) {
                        // A pull can begin only when the view is scrolled to the very top;
                        // otherwise normal scrolling runs.
                        if (this.getScrollY() != 0) {
                            return super.onTouchEvent(e);
                        }

                        // touchDownY resets on each move until a pull starts, so the pulled
                        // distance counts from where the pull began.
                        this.touchDownY = e.getY();
                    }

                    // Damping by 0.4 turns a 100 px drag into 40 px of extra width.
                    int moveY = (int)((e.getY() - this.touchDownY) * 0.4F);
                    // Upward drags give a negative moveY and fall through to normal scrolling.
                    if (moveY >= 0) {
                        this.isPulling = true;
                        this.setZoom((float)moveY);
                        return true;
                    }
            }

            return super.onTouchEvent(e);
        } else {
            return super.onTouchEvent(e);
        }
    }
    private void applyZoomFromAnimator(ValueAnimator animator) {
        setZoom((Float) animator.getAnimatedValue());
    }
}
