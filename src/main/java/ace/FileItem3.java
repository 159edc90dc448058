package ace;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.vallenix.fileexplorer.App;

/**
 * An entry of a popup menu or of a screen's menu: its id, its label and what it does (an action,
 * or a menu-item listener), with an icon and whether it shows.
 */
public class FileItem3 {
    public final int id;
    public final CharSequence title;
    public final Runnable action;
    public Drawable icon;
    public boolean visible = true;
    public MenuItem.OnMenuItemClickListener listener;

    public FileItem3(int id, CharSequence title, Runnable action) {
        this.id = id;
        this.title = title;
        this.action = action;
    }

    public FileItem3(Drawable icon, String title) {
        this(0, title, null);
        this.icon = icon;
    }

    public FileItem3(int iconRes, int titleRes) {
        this(App.getInstance().getDrawable(iconRes), App.getInstance().getString(titleRes));
    }

    public FileItem3 setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public FileItem3 setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
