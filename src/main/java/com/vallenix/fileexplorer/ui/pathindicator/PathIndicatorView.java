/*
 * setDisplayPaths rebuilds all children from the style held at that moment, so setDrawableRes and
 * setIsBroadMode take effect only on its next call; setIsLoading touches only the children already
 * present, and children built later start enabled.
 */
package com.vallenix.fileexplorer.ui.pathindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A path bar: one tappable segment per level, arrows between them. */
public class PathIndicatorView extends LinearLayout {
    public interface OnAddressBarClickListener {
        void onAddressBarClick(android.view.View v, int index, int pathCount);
    }

    /**
     * The default style has no drawables, so until setDrawableRes is called segments are built
     * without arrows or backgrounds.
     */
    private PathIndicatorResources.PathIndicatorDrawableRes style = new PathIndicatorResources.PathIndicatorDrawableRes();
    private OnAddressBarClickListener listener;
    private boolean broadMode;

    public PathIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setDrawableRes(PathIndicatorResources.PathIndicatorDrawableRes style) {
        this.style = style;
        // The subclass's named fields are copied into the base fields the builder reads,
        // overwriting whatever itemBackground and arrowDrawable held, even with null.
        if (style instanceof PathIndicatorStyle.DrawableRes) {
            PathIndicatorStyle.DrawableRes named = (PathIndicatorStyle.DrawableRes) style;
            style.itemBackground = named.pressedBackground;
            style.arrowDrawable = named.arrow;
        }
        setBackground(style.background);
    }

    /** Broad mode gives each segment more room. */
    public void setIsBroadMode(boolean broad) {
        broadMode = broad;
    }

    /** While loading, the segments don't take taps. */
    public void setIsLoading(boolean loading) {
        setEnabled(!loading);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setEnabled(!loading);
    }

    public void setOnAddressBarClickListener(OnAddressBarClickListener listener) {
        this.listener = listener;
    }

    public void setDisplayPaths(String... paths) {
        removeAllViews();
        // Padding in pixels from dp: at density 2, broad mode gives 24 px at the sides and 12 px
        // top and bottom, normal mode 12 and 6.
        int pad = (int) (getResources().getDisplayMetrics().density * (broadMode ? 12 : 6));
        for (int i = 0; i < paths.length; i++) {
            // With an arrow drawable set, an arrow goes before each segment but the first, so n
            // paths yield n-1 arrows and 2n-1 children.
            if (i > 0 && style.arrowDrawable != null) {
                ImageView arrow = new ImageView(getContext());
                arrow.setImageDrawable(style.arrowDrawable.getConstantState() == null ? style.arrowDrawable : style.arrowDrawable.getConstantState().newDrawable());
                addView(arrow);
            }
            TextView segment = new TextView(getContext());
            segment.setText(paths[i]);
            segment.setPadding(pad, pad / 2, pad, pad / 2);
            boolean last = i == paths.length - 1;
            segment.setTextColor(last && style.highlightLast ? style.highlightColor : style.textColor);
            Drawable bg = style.itemBackground;
            if (bg != null && bg.getConstantState() != null) segment.setBackground(bg.getConstantState().newDrawable());
            final int index = i;
            final int count = paths.length;
            // index and count are captured per segment; the listener gets this bar, not the tapped
            // segment, as its view.
            segment.setOnClickListener(v -> {
                if (listener != null) listener.onAddressBarClick(this, index, count);
            });
            addView(segment);
        }
    }
}
