/*
 * Relays a MEGA upload's progress and successful completion to the CachedFileOutputStream that
 * openOutputStream in MegaDriveHelper attaches. No coroutine is resumed here, so nothing waits on
 * this listener; the stream learns about the upload only through these calls.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import nz.mega.sdk.MegaApiJava
import nz.mega.sdk.MegaError
import nz.mega.sdk.MegaTransfer
import nz.mega.sdk.MegaTransferListenerInterface

class UploadProgressListener(private val stream: CachedFileOutputStream) : MegaTransferListenerInterface {
    override fun onTransferStart(api: MegaApiJava, transfer: MegaTransfer) {

    }

    /**
     * A failed upload calls nothing on the stream, so the stream is not told about the failure.
     */
    override fun onTransferFinish(api: MegaApiJava, transfer: MegaTransfer, e: MegaError) {
        if (e.errorCode == MegaError.API_OK) {
            stream.onUploadFinished()
        }
    }

    override fun onTransferUpdate(api: MegaApiJava, transfer: MegaTransfer) {
        // The arguments go in the order delta, transferred, total, unlike StreamListener's
        // onProgress call, which passes delta last.
        stream.updateProgress(transfer.deltaSize, transfer.transferredBytes, transfer.totalBytes)
    }

    override fun onTransferTemporaryError(api: MegaApiJava, transfer: MegaTransfer, e: MegaError) {

    }

    override fun onTransferData(api: MegaApiJava, transfer: MegaTransfer, buffer: ByteArray): Boolean {
        return true
    }

    override fun onFolderTransferUpdate(api: MegaApiJava, transfer: MegaTransfer, stage: Int, createdFolderCount: Long, createdFileCount: Long,
                                        currentFolders: Long, currentFile: String?, currentFileNodeHandle: String?) {

    }
}
