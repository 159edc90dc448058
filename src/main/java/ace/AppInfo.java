package ace;

import android.graphics.drawable.Drawable;

/** An installed app as the boost pages show it. */
public class AppInfo {
    private final Drawable icon;

    AppInfo(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
