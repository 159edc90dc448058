package ace;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread, or runs it on a background thread. */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void execute(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }
}
