/*
 * Only hides the horizontal scroll bar at construction; scrolling stays the stock
 * HorizontalScrollView behaviour, with nothing else overridden.
 */
package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The horizontal scroller around a path bar. */
public class AceCustomHorizontalScrollView extends HorizontalScrollView {
    public AceCustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}
