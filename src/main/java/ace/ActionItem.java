package ace;

import android.view.MenuItem;

/** An entry of a screen's "more" popup: icon, title and what a tap does. */
public class ActionItem {
    final int iconRes;
    final int titleRes;
    MenuItem.OnMenuItemClickListener listener;

    public ActionItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public ActionItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
