package ace;

/** An operation on files that tells its listener how it ended. */
public abstract class FileOperation {
    private OperationProgressHandler listener;

    public void setOperationListener(OperationProgressHandler listener) {
        this.listener = listener;
    }

    /** Runs the operation on this thread, or in the background when async. */
    public void execute(boolean async) {
        if (async) {
            BackgroundExecutor.execute(() -> execute(false));
            return;
        }
        int failed = run();
        if (listener != null) {
            listener.onFinished(failed);
        }
    }

    /** Does the work; the number of files it failed on. */
    protected abstract int run();
}
