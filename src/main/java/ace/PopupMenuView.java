package ace;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The content of a popup menu: a row per item (setItems, or getMenuList's entries as PopupMenuWindow
 * shows them); a tap tells onItemClick, then runs the item's action or its listener.
 */
public class PopupMenuView {
    private final LinearLayout view;
    final IconMenuList menuList = new IconMenuList();

    /** count: the number of items the menu is made for; each row takes the height its label needs. */
    public PopupMenuView(Context context, int count) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
    }

    public void onItemClick(int id, FileItem3 item) {
    }

    public void setItems(List<FileItem3> items) {
        view.removeAllViews();
        int padding = ScreenUtils2.dpToPx(16);
        for (FileItem3 item : items) {
            TextView row = new TextView(view.getContext());
            row.setText(item.title);
            row.setPadding(padding, padding, padding, padding);
            if (item.icon != null && items instanceof IconMenuList && ((IconMenuList) items).showIcons) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
                row.setCompoundDrawablePadding(padding);
            }
            row.setOnClickListener(v -> {
                onItemClick(item.id, item);
                if (item.action != null) {
                    item.action.run();
                } else if (item.listener != null) {
                    item.listener.onMenuItemClick(null);
                }
            });
            view.addView(row);
        }
    }

    public View getView() {
        return view;
    }

    public MenuList getMenuList() {
        return menuList;
    }
}
