/*
 * Builds a fresh PopupMenu on each show from a list of ActionItems. It anchors the menu at the
 * view with anchorId, or at the window's decor view when there is none. The popup field is
 * non-null only while a menu is open. The dismiss listener clears it and then calls onHide, which
 * is why isShowing and dismiss can rely on it.
 */
package ace;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

/** A popup menu of ActionItems under the action bar's item (the window's top when it has none). */
public abstract class OptionsPopup {
    private final Activity activity;
    private final int anchorId;
    private PopupMenu popup;

    protected OptionsPopup(Activity activity, int anchorId) {
        this.activity = activity;
        this.anchorId = anchorId;
    }

    /** Called once the popup has closed. */
    public abstract void onHide();

    public void show(List<ActionItem> items) {
        View anchor = activity.findViewById(anchorId);
        popup = new PopupMenu(activity, anchor != null ? anchor : activity.getWindow().getDecorView());
        for (int i = 0; i < items.size(); i++) {
            ActionItem item = items.get(i);
            // The list index is used as both item id and order, so entries appear in list order.
            MenuItem menuItem = popup.getMenu().add(Menu.NONE, i, i, item.titleRes).setIcon(item.iconRes);
            menuItem.setOnMenuItemClickListener(item.listener);
        }
        popup.setOnDismissListener(menu -> {
            // Cleared before onHide, so isShowing already reads false inside onHide.
            popup = null;
            onHide();
        });
        popup.show();
    }

    public boolean isShowing() {
        return popup != null;
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
