/*
 * Feeds a MEGA streaming transfer into a MegaBufferInputStream. Data chunks are appended to the
 * stream's buffer, progress figures are forwarded, and the finish marks the stream done or failed.
 * The helper is used only to reach megaApi when cancelling.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import nz.mega.sdk.MegaApiJava
import nz.mega.sdk.MegaError
import nz.mega.sdk.MegaTransfer
import nz.mega.sdk.MegaTransferListenerInterface

class StreamListener(private val inputStream: MegaBufferInputStream, private val helper: MegaDriveHelper) : MegaTransferListenerInterface {
    override fun onTransferStart(api: MegaApiJava, transfer: MegaTransfer) {
        // The cancel action captures this transfer, so the stream can stop it once it has started;
        // until then no cancel action is set.
        inputStream.setCancelAction {
            helper.megaApi.cancelTransfer(transfer)
        }
    }

    override fun onTransferFinish(api: MegaApiJava, transfer: MegaTransfer, e: MegaError) {
        // A failed transfer makes the stream's reads throw.
        if (e.errorCode == MegaError.API_OK) {
            inputStream.setFinishWhenEmpty(true)
        } else {
            inputStream.setFailed()
        }
    }

    override fun onTransferUpdate(api: MegaApiJava, transfer: MegaTransfer) {
        // The arguments go in the order transferred, total, delta, the order onProgress takes.
        inputStream.onProgress(transfer.transferredBytes, transfer.totalBytes, transfer.deltaSize)
    }

    override fun onTransferTemporaryError(api: MegaApiJava, transfer: MegaTransfer, e: MegaError) {

    }

    /**
     * Each chunk is handed to the stream in arrival order, and true is returned for every chunk.
     */
    override fun onTransferData(api: MegaApiJava, transfer: MegaTransfer, buffer: ByteArray): Boolean {
        inputStream.writeBuffer(buffer)
        return true
    }

    override fun onFolderTransferUpdate(api: MegaApiJava, transfer: MegaTransfer, stage: Int, createdFolderCount: Long, createdFileCount: Long,
                                        currentFolders: Long, currentFile: String?, currentFileNodeHandle: String?) {

    }
}
