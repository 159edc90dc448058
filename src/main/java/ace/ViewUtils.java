package ace;

import android.os.Build;
import android.view.View;

/** Layout helpers of the screens. */
public class ViewUtils {
    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /** Keeps a screen's root clear of the system bars where the system draws edge to edge (SDK 35). */
    public static void adjustRootView(View root) {
        if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdgeUtils.applyInsets(root);
        }
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
