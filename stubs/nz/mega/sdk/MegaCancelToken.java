package nz.mega.sdk;

/** Stand-in for the MEGA SDK (not served): cancels the transfer it was handed to. */
public class MegaCancelToken {
    private volatile boolean cancelled;

    public static MegaCancelToken createInstance() {
        return new MegaCancelToken();
    }

    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
