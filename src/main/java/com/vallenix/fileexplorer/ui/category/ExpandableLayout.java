/*
 * Holds one expanded flag; setShowViews, setSwitcher and toggle all end in update, which
 * recomputes every child's visibility and the switcher's rotation from that flag alone.
 */
package com.vallenix.fileexplorer.ui.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A column of views of which only the first two are shown until it is expanded; the switcher
 * arrow points down when collapsed and up when expanded.
 */
public class ExpandableLayout extends LinearLayout {
    /**
     * Children at indices below this stay visible when collapsed: with five views, 0 and 1 show
     * while 2 to 4 are GONE.
     */
    private static final int COLLAPSED_COUNT = 2;

    private ImageView switcher;
    private boolean expanded;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSwitcher(ImageView switcher) {
        this.switcher = switcher;
        update();
    }

    public void setShowViews(List<View> views) {
        removeAllViews();
        if (views != null) {
            for (View view : views) {
                addView(view);
            }
        }
        // The flag is not reset here, so a new list keeps the expanded or collapsed state the old
        // one had.
        update();
    }

    public void toggle() {
        expanded = !expanded;
        update();
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded || i < COLLAPSED_COUNT ? VISIBLE : GONE);
        }
        if (switcher != null) {
            switcher.setRotation(expanded ? 180 : 0);
        }
    }
}
