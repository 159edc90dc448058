package ace;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.vallenix.fileexplorer.App;

/** An entry of a screen's menu or of a popup list: icon, title, visibility and its action. */
public class FileItem3 {
    public final Drawable icon;
    public final String title;
    public boolean visible = true;
    public MenuItem.OnMenuItemClickListener listener;

    public FileItem3(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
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
