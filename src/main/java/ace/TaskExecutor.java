package ace;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs delayed tasks on the main thread and plain tasks on a background thread.
 */
public class TaskExecutor {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void schedule(Runnable task, long delayMs) {
        MAIN_HANDLER.postDelayed(task, delayMs);
    }

    public static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }
}
