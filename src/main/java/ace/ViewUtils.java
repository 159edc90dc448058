package ace;

import android.view.View;

/** Shows and hides views. */
public class ViewUtils {
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
