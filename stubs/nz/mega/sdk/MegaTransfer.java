package nz.mega.sdk;

/** Stand-in for the MEGA SDK (not served): an upload or a streaming download under way. */
public class MegaTransfer {
    private final long totalBytes;
    private volatile long transferredBytes;
    private volatile long deltaSize;
    private volatile boolean cancelled;

    MegaTransfer(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    void progress(int bytes) {
        deltaSize = bytes;
        transferredBytes += bytes;
    }

    void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Bytes moved by the last step. */
    public long getDeltaSize() {
        return deltaSize;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
