/*
 * Lets the normal focus search run, then may replace its result with views from the running
 * MainActivity: the navigation panel, the top or bottom focus view, or the current child of the
 * view pager. It also turns an IllegalStateException during key dispatch into a handled event.
 * After each draw it notifies the activity and drops its own background.
 */
package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.vallenix.fileexplorer.MainActivity;

public class AceRsFocusContainerView extends EdgeToEdgeFrameLayout {

    public AceRsFocusContainerView(Context context) {
        super(context);
    }

    public AceRsFocusContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AceRsFocusContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When the normal search found nothing, focus goes to the navigation panel if that is enabled,
     * expanded and visible, or else to the top focus view. When a view was found but the activity
     * asks for a redirect, the direction picks the target, and a target with no focusables keeps
     * the current focus. Any exception gives null, and the caller then keeps the normal result.
     */
    private View resolveNextFocus(View nextFocusView, int direction, View currentFocused) {
        try {
            MainActivity mainActivity = MainActivity.getInstance();
            if (mainActivity == null || nextFocusView == null) {
                // If the panel is enabled and expanded but absent or hidden, no branch returns
                // here and the method gives null.
                if (mainActivity.navigationPanelEnabled && !mainActivity.navigationPanelCollapsed) {
                    if (mainActivity.navigationPanel != null && mainActivity.navigationContainer.getVisibility() == VISIBLE) {
                        return mainActivity.navigationPanel.getFocusView();
                    }
                } else if (mainActivity.getTopFocusView() != null) {
                    return mainActivity.getTopFocusView();
                }
            } else if (mainActivity.shouldRedirectFocus(nextFocusView)) {
                View targetView = null;
                // Left goes to the open navigation panel. Up and down go to the current pager
                // child when the pager is shown, otherwise to the top or bottom focus view. Right
                // goes to the current pager child whenever a pager exists.
                if (direction == View.FOCUS_LEFT) {
                    if (mainActivity.navigationPanelEnabled && !mainActivity.navigationPanelCollapsed && mainActivity.navigationPanel != null && mainActivity.navigationContainer.getVisibility() == VISIBLE) {
                        targetView = mainActivity.navigationPanel.getFocusView();
                    }
                } else if (direction == View.FOCUS_UP) {
                    if (mainActivity.viewPager != null && mainActivity.isViewPagerShown()) {
                        targetView = mainActivity.viewPager.getChildAt(mainActivity.viewPager.getCurrentChildIndex());
                    } else if (mainActivity.getTopFocusView() != null) {
                        targetView = mainActivity.getTopFocusView();
                    }
                } else if (direction == View.FOCUS_DOWN) {
                    if (mainActivity.viewPager != null && mainActivity.isViewPagerShown()) {
                        targetView = mainActivity.viewPager.getChildAt(mainActivity.viewPager.getCurrentChildIndex());
                    } else if (mainActivity.getBottomFocusView() != null) {
                        targetView = mainActivity.getBottomFocusView();
                    }
                } else if (direction == View.FOCUS_RIGHT && mainActivity.viewPager != null) {
                    targetView = mainActivity.viewPager.getChildAt(mainActivity.viewPager.getCurrentChildIndex());
                }
                if (targetView != null && targetView.hasFocusable()) {
                    return targetView;
                }
                // Returning the current focus, or the activity's focused view when none was
                // passed, stops the move instead of going to the redirected view.
                return (currentFocused == null) ? mainActivity.getCurrentFocus() : currentFocused;
            }
        } catch (Exception e) {
            // Ignore exceptions
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // An IllegalStateException thrown while dispatching is swallowed and the key is
            // reported as handled.
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Every draw notifies the activity; the background is then removed, so later draws paint
        // none.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().onContentDrawn();
        }
        setBackgroundDrawable(null);
    }

    @Override
    public View focusSearch(int direction) {
        // The normal result is used whenever resolveNextFocus gives null.
        View nextFocus = super.focusSearch(direction);
        View resolvedFocus = resolveNextFocus(nextFocus, direction, null);
        return resolvedFocus != null ? resolvedFocus : nextFocus;
    }

    @Override
    public View focusSearch(View currentFocus, int direction) {
        // Same as the one-argument form, but the redirect can fall back to the given focused view.
        View nextFocus = super.focusSearch(currentFocus, direction);
        View resolvedFocus = resolveNextFocus(nextFocus, direction, currentFocus);
        return resolvedFocus != null ? resolvedFocus : nextFocus;
    }
}
