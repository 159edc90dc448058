package ace;

/** Work run on a thread of its own, its listener told when it starts and ends. */
public abstract class BackgroundTask {
    private ProgressCallback listener;

    /** The work; true when it succeeded. */
    public abstract boolean runTask();

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    public void execute() {
        if (listener != null) {
            listener.onTaskRunning(true);
        }
        new Thread(() -> {
            try {
                runTask();
            } finally {
                if (listener != null) {
                    listener.onTaskRunning(false);
                }
            }
        }).start();
    }
}
