/*
 * Shows a menu as a panel window added to the activity's WindowManager. A FrameLayout container
 * catches Back and outside touches to close it. setMenuContent puts the view to show into the
 * container, while setMenuView only keeps the PopupMenuView, whose rows showMenu rebuilds from its
 * own list. Window parameters are built on the first show and reused after that. The showing flag
 * pairs each addView with one removal, and hideMenu tells the dismiss listener once the window is
 * gone.
 */
package ace;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A popup menu in a window of its own over the activity, at the top end, below the activity's menu
 * bar when it tells where that is (MenuBoundsProvider). Its rows are those of the PopupMenuView's
 * list when it shows; Back or a touch outside closes it.
 */
public class PopupMenuWindow {
    public interface OnMenuDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final boolean focusable;
    private final boolean dismissOnTouchOutside;
    private final FrameLayout container;
    protected WindowManager.LayoutParams windowParams;
    private PopupMenuView menuView;
    private OnMenuDismissListener dismissListener;
    private boolean showing;

    public PopupMenuWindow(Activity activity, boolean focusable, boolean dismissOnTouchOutside) {
        this.activity = activity;
        this.focusable = focusable;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        container = new FrameLayout(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Both the down and the up event are consumed, and the menu closes on the
                        // up event only, so the Back press never reaches the activity as well.
                        hideMenu();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // ACTION_OUTSIDE arrives only when initWindowParams set FLAG_WATCH_OUTSIDE_TOUCH,
                // which happens when dismissOnTouchOutside is true.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hideMenu();
                    return true;
                }
                return super.onTouchEvent(event);
            }
        };
    }

    protected void initWindowParams() {
        // Because the window is not touch-modal, touches beyond the popup still go to the
        // activity. A window that is not focusable gets no key events, so Back closes the menu
        // only when focusable is true.
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (!focusable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (dismissOnTouchOutside) {
            flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
        windowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, flags, PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.TOP | Gravity.END;
        if (activity instanceof MenuBoundsProvider) {
            // y is an offset from the top of the screen: a menu bar ending at 168 px puts the
            // popup's top edge at 168 px; otherwise y stays 0.
            windowParams.y = ((MenuBoundsProvider) activity).getMenuBounds().bottom;
        }
    }

    public void setMenuView(PopupMenuView menuView) {
        this.menuView = menuView;
    }

    public void setMenuContent(android.view.View content) {
        container.removeAllViews();
        container.addView(content);
    }

    public void setOnMenuDismissListener(OnMenuDismissListener listener) {
        dismissListener = listener;
    }

    public void showMenu() {
        // Adding the same container twice would fail, so a second show is ignored.
        if (showing) {
            return;
        }
        if (menuView != null) {
            menuView.setItems(menuView.menuList);
        }
        if (windowParams == null) {
            initWindowParams();
        }
        activity.getWindowManager().addView(container, windowParams);
        showing = true;
    }

    public void hideMenu() {
        if (!showing) {
            return;
        }
        // The flag is cleared before removal, so a hideMenu reached again from the dismiss
        // listener returns early.
        showing = false;
        activity.getWindowManager().removeViewImmediate(container);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean isMenuShowing() {
        return showing;
    }
}
