package ace;

import android.content.Context;
import android.widget.Toast;

import com.vallenix.fileexplorer.App;

public class ToastUtils {
    /** A short toast of a string resource, over whatever screen is shown. */
    public static void show(int resId) {
        show(App.getAppContext(), resId);
    }

    /** A short toast of a string resource. */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** A toast of a text, for LENGTH_SHORT or LENGTH_LONG. */
    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** A toast of a string resource, for LENGTH_SHORT or LENGTH_LONG. */
    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
