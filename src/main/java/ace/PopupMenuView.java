package ace;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The content of a popup menu: a row per item; a tap tells onItemClick, then runs the item's action. */
public abstract class PopupMenuView {
    private final LinearLayout view;

    /** count: the number of items the menu is made for; each row takes the height its label needs. */
    public PopupMenuView(Context context, int count) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
    }

    public abstract void onItemClick(int id, FileItem3 item);

    public void setItems(List<FileItem3> items) {
        view.removeAllViews();
        int padding = ScreenUtils2.dpToPx(16);
        for (FileItem3 item : items) {
            TextView row = new TextView(view.getContext());
            row.setText(item.title);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                onItemClick(item.id, item);
                item.action.run();
            });
            view.addView(row);
        }
    }

    public View getView() {
        return view;
    }
}
