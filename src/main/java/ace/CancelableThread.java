package ace;

/** A thread that is asked to stop by cancel(); its run() checks isCancelled(). */
public abstract class CancelableThread extends Thread {
    private volatile boolean cancelled;

    protected CancelableThread(String name) {
        super(name);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
