/*
 * Shows the titles of FileItem3 entries as a plain list in a popup window pinned to the top end of
 * the activity's window. Tapping an entry closes the popup first and then calls that entry's
 * listener with a null MenuItem. Each close reports to onDismissed. Subclasses decide the height
 * through getMaxHeight, which is asked with a top of 0 because the popup sits at the top of the
 * window. The context must be an Activity, because showItems casts it.
 */
package ace;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/** A popup list of menu entries, shown at the top end of the screen. */
public abstract class MenuListPopup {
    protected Context context;
    private final boolean portrait;
    private PopupWindow window;

    public MenuListPopup(Context context, boolean portrait) {
        this.context = context;
        this.portrait = portrait;
    }

    public abstract void onDismissed();

    /** The height the list may take below the given top. */
    public abstract int getMaxHeight(int top);

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void showItems(List<FileItem3> items) {
        List<CharSequence> titles = new ArrayList<>();
        for (FileItem3 item : items) titles.add(item.title);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        // Width is 200 dp in portrait and 260 dp otherwise, and the last argument makes the window
        // focusable.
        window = new PopupWindow(list, ScreenUtils2.dpToPx(portrait ? 200 : 260), getMaxHeight(0), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            window.dismiss();
            // An entry with a null listener only closes the popup.
            if (items.get(position).listener != null) items.get(position).listener.onMenuItemClick(null);
        });
        window.setOnDismissListener(this::onDismissed);
        // A context that is not an Activity throws ClassCastException here.
        View anchor = ((android.app.Activity) context).getWindow().getDecorView();
        window.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);
    }
}
