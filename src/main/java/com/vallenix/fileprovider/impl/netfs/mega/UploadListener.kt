/*
 * Lets uploadFile in MegaDriveHelper suspend until a MEGA upload ends. The progress, data and
 * folder callbacks are empty, so only the final result reaches the caller, and the listener never
 * reads the uploaded bytes.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nz.mega.sdk.MegaApiJava
import nz.mega.sdk.MegaError
import nz.mega.sdk.MegaTransfer
import nz.mega.sdk.MegaTransferListenerInterface

/**
 * Resumes when the upload ends: true on API_OK, false on any other error. Temporary errors don't
 * resume; the caller waits for the finish.
 */
class UploadListener(private val continuation: Continuation<Boolean>) : MegaTransferListenerInterface {
    override fun onTransferStart(api: MegaApiJava, transfer: MegaTransfer) {

    }

    override fun onTransferFinish(api: MegaApiJava, transfer: MegaTransfer, e: MegaError) {
        if (e.errorCode == MegaError.API_OK) {
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    }

    /**
     * Progress is dropped here; UploadProgressListener is the variant that forwards byte counts to
     * a stream.
     */
    override fun onTransferUpdate(api: MegaApiJava, transfer: MegaTransfer) {

    }

    override fun onTransferTemporaryError(api: MegaApiJava, transfer: MegaTransfer, e: MegaError) {

    }

    /**
     * The buffer is ignored, and true is returned for each chunk.
     */
    override fun onTransferData(api: MegaApiJava, transfer: MegaTransfer, buffer: ByteArray): Boolean {
        return true
    }

    override fun onFolderTransferUpdate(api: MegaApiJava, transfer: MegaTransfer, stage: Int, createdFolderCount: Long, createdFileCount: Long,
                                        currentFolders: Long, currentFile: String?, currentFileNodeHandle: String?) {

    }
}
