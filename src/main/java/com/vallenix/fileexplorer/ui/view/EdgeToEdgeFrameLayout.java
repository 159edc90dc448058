/*
 * Lets the window draw behind the system bars while this frame's content stays clear of them, by
 * turning the bars' insets into the frame's padding each time insets are dispatched.
 */
package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** A frame drawn edge to edge: the system bars' insets become its padding. */
public class EdgeToEdgeFrameLayout extends FrameLayout {
    public EdgeToEdgeFrameLayout(Context context) {
        this(context, null);
    }

    public EdgeToEdgeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeToEdgeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // This padding replaces any padding set in the layout.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // Consuming the insets keeps them from reaching the children, so none of them pads for
            // the bars a second time.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
