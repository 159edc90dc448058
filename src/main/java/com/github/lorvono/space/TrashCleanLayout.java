package com.github.lorvono.space;

import ace.FileSizeFormatter;
import ace.ThemeUtils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The cleaner page's header: the circle and the size found, under the title bar. It shrinks once
 * the scan is done, folds away while cleaning, and keeps its children from touches until the scan
 * is done and while a clean runs.
 */
public class TrashCleanLayout extends FrameLayout {
    private TextView selectedSize;
    private TextView path;
    private LinearLayout animateView;
    private View titleBar;
    private View bgView;
    private boolean cleaning;
    private boolean scanFinished;

    public TrashCleanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The background of the path line under a scan's progress. */
    public static String getScanPathBgColor() {
        return ThemeUtils.isDarkTheme() ? "#FF2A2A2A" : "#FF1A5FE6";
    }

    public void initViews() {
        int color = Color.parseColor("#FF1F6AFF");
        setBackgroundColor(color);
        titleBar.setBackgroundColor(color);
        bgView.setBackgroundColor(color);
        path.setBackgroundColor(Color.parseColor(getScanPathBgColor()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return cleaning || !scanFinished;
    }

    public void setIsCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    public void setIsScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    /** Shrunk (or not) at once. */
    public void setIsShrink(boolean shrink) {
        animateView.setScaleX(shrink ? 0.8f : 1f);
        animateView.setScaleY(shrink ? 0.8f : 1f);
    }

    public void animateShrink(boolean shrink) {
        float scale = shrink ? 0.8f : 1f;
        animateView.animate().scaleX(scale).scaleY(scale).setDuration(300);
    }

    /** Folds the header's content away; the listener (may be null) hears the end. */
    public void collapse(Animator.AnimatorListener listener, boolean animate) {
        animateView.animate().alpha(0f).setDuration(animate ? 300 : 0).setListener(listener);
    }

    public void resetView() {
        animateView.animate().cancel();
        animateView.setAlpha(1f);
        animateView.setScaleX(1f);
        animateView.setScaleY(1f);
    }

    public void resetState() {
        cleaning = false;
        scanFinished = false;
        resetView();
    }

    /** The size the scan found, on the path line. */
    public void setTipsSize(long size) {
        path.setText(FileSizeFormatter.formatSize(size));
    }

    public TextView getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(TextView view) {
        selectedSize = view;
    }

    public void setPath(TextView view) {
        path = view;
    }

    public void setAnimateView(LinearLayout view) {
        animateView = view;
    }

    public void setTitleBar(View view) {
        titleBar = view;
    }

    public void setBgView(View view) {
        bgView = view;
    }
}
