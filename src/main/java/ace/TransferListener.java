package ace;

import nz.mega.sdk.MegaTransfer;

/** Follows a transfer: its progress and messages, and whether the user cancelled it. */
public interface TransferListener {
    void setTransfer(MegaTransfer transfer);

    default boolean isCancelled() {
        return false;
    }

    default void onProgress(int kind, long done, long total) {
    }

    default void onMessage(int kind, long position, String message) {
    }
}
