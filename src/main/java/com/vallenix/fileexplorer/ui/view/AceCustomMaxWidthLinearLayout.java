/*
 * Measures a LinearLayout normally, then, when a positive width or height limit has been set
 * through the setters, measures the children again and fixes the layout's own size to those
 * limits. A limit of zero or less, including the default -1, leaves that dimension at the normal
 * first-pass size.
 */
package com.vallenix.fileexplorer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AceCustomMaxWidthLinearLayout extends LinearLayout {

    /**
     * -1, or any value at or below zero, means unset; onMeasure acts only on positive values.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;

    public AceCustomMaxWidthLinearLayout(Context context) {
        super(context);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When any limit is set, the first-pass size becomes an AT_MOST bound for each dimension
        // that has no positive limit of its own.
        boolean customSizeFlag = (maxWidth > 0 || maxHeight > 0);
        if (customSizeFlag) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    getMeasuredWidth(),
                    View.MeasureSpec.AT_MOST
            );
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight(),
                    View.MeasureSpec.AT_MOST
            );
        }
        // A positive limit replaces the spec with EXACTLY that size, so the result is exactly the
        // limit even when the content is smaller; e.g. maxWidth 300 with 120 px of content gives
        // 300.
        if (maxWidth > 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    maxWidth,
                    View.MeasureSpec.EXACTLY
            );
        }
        if (maxHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    maxHeight,
                    View.MeasureSpec.EXACTLY
            );
        }
        // Children are measured against the new specs and the view takes its size from them;
        // without this the first-pass size from super would remain.
        if (customSizeFlag) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    /**
     * Neither setter requests a layout, so a new limit takes effect on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public AceCustomMaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public AceCustomMaxWidthLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
