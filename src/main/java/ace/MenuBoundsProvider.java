package ace;

import android.graphics.Rect;

/** A screen that tells where its menu bar is, in window coordinates; its popup menu opens below it. */
public interface MenuBoundsProvider {
    Rect getMenuBounds();
}
