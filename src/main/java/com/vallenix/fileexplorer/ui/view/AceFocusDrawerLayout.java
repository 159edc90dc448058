/*
 * Keeps focus searches inside this FrameLayout: the next focusable view is looked for only among
 * its own descendants instead of passing the search up to the parent. If that lookup throws, the
 * normal search is used.
 */
package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;

public class AceFocusDrawerLayout extends FrameLayout {
    public AceFocusDrawerLayout(Context context) {
        super(context);
    }

    @Override
    public View focusSearch(int direction) {
        try {
            // With no current view, the search starts from this layout; a null result is returned
            // as is, so focus does not move outside it.
            return FocusFinder.getInstance().findNextFocus(this, null, direction);
        } catch (Exception e) {
            return super.focusSearch(direction);
        }
    }

    public AceFocusDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AceFocusDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View currentFocused, int direction) {
        try {
            // Searches from the given focused view, with this layout as the root, so only its
            // descendants can be chosen.
            return FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        } catch (Exception e) {
            return super.focusSearch(currentFocused, direction);
        }
    }
}
