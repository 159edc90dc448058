/*
 * Extends the platform expandable list in two ways. Its adapter base routes the list's child calls
 * to abstract real-child methods that subclasses supply. After each draw pass, it moves an
 * optional background view so that the view tracks the first row while that row is on screen.
 */
package com.github.lorvono.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose groups can open with their children scrolled into view, and that keeps
 * a background view under its first row as the list scrolls.
 */
public class AceAnimatedExpandableListView extends ExpandableListView {
    /** An adapter whose children come from {@link #getRealChildView} and {@link #getRealChildrenCount}. */
    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Final, so subclasses can supply children only through getRealChildView, and the list
         * always reaches them through this call.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        /**
         * Final for the same reason; a group expands to whatever count getRealChildrenCount
         * returns.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }

    private View bgView;

    public AceAnimatedExpandableListView(Context context) {
        super(context);
    }

    public AceAnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AceAnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBgView(View bgView) {
        this.bgView = bgView;
    }

    public boolean expandGroupAnimated(int groupPosition) {
        return expandGroup(groupPosition, true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so row positions are current. The child-count check
        // keeps getChildAt(0) from being null on an empty list, and a null bgView leaves nothing
        // to move.
        if (bgView != null && getChildCount() > 0) {
            // While position 0 is shown, the background follows that row's top: a first row
            // scrolled 40 px up gives -40. Once the row scrolls away, the background is lifted by
            // its own height, out of view.
            bgView.setTranslationY(getFirstVisiblePosition() == 0 ? getChildAt(0).getTop() : -bgView.getHeight());
        }
    }
}
