package ace;

/** Watches the task the current thread runs: cancelling it, and the counts and items it reports. */
public class TaskMonitor {
    private static final ThreadLocal<TaskMonitor> CURRENT = new ThreadLocal<>();
    private volatile boolean cancelled;

    /** The monitor of the task the current thread runs, or null. */
    public static TaskMonitor getCurrent() {
        return CURRENT.get();
    }

    /** Runs a task on the current thread under this monitor. */
    public void run(Runnable task) {
        CURRENT.set(this);
        try {
            task.run();
        } finally {
            CURRENT.remove();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** A count of the task (kind 6: the items of a listed folder). */
    public void reportValue(int kind, long value) {
    }

    /** An item the task met (kind 11: an item listed). */
    public void reportItem(int kind, FileItem2 item) {
    }
}
