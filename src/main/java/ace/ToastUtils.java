package ace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vallenix.fileexplorer.App;

public class ToastUtils {
    /** A short toast of a string resource, over whatever screen is shown. */
    public static void show(int resId) {
        show(App.getAppContext(), resId);
    }

    /** A short toast of a string resource; from a worker thread (the text loaders) it is posted to the main thread. */
    public static void show(Context context, int resId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context, resId));
            return;
        }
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
