package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll to a listener (the text viewer pages on at its ends). */
public class AceActionScrollView extends ScrollView {
    public interface ScrollListener {
        void onScrollChanged(AceActionScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollListener listener;

    public AceActionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    /** Stops a fling still running, so that a new touch starts from where the text stands. */
    public void resetScrollState() {
        smoothScrollBy(0, 0);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
