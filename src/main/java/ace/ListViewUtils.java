package ace;

import android.graphics.drawable.Drawable;
import android.widget.ListView;

/** Sets up a plain list: the given divider (none for null) and no over-scroll glow. */
public class ListViewUtils {
    public static void configure(ListView list, Drawable divider) {
        list.setDivider(divider);
        list.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }
}
