package nz.mega.sdk;

/** Stand-in for the MEGA SDK (not served): told of a transfer's course, from its own thread. */
public interface MegaTransferListenerInterface {
    void onTransferStart(MegaApiJava api, MegaTransfer transfer);

    void onTransferFinish(MegaApiJava api, MegaTransfer transfer, MegaError e);

    void onTransferUpdate(MegaApiJava api, MegaTransfer transfer);

    void onTransferTemporaryError(MegaApiJava api, MegaTransfer transfer, MegaError e);

    /** A chunk of a streaming download; false stops the transfer. */
    boolean onTransferData(MegaApiJava api, MegaTransfer transfer, byte[] buffer);

    void onFolderTransferUpdate(MegaApiJava api, MegaTransfer transfer, int stage, long createdFolderCount,
            long createdFileCount, long currentFolders, String currentFile, String currentFileNodeHandle);
}
