package com.vallenix.fileprovider.impl.netfs.mega

import java.io.FileOutputStream
import java.io.IOException
import nz.mega.sdk.MegaCancelToken

/**
 * Writes to a local cache file. close uploads it through the upload action and returns once the
 * upload has finished. An upload that reports nothing for UPLOAD_IDLE_MS counts as failed: it is
 * cancelled and close throws.
 */
class CachedFileOutputStream(path: String) : FileOutputStream(path) {
    private var uploadAction: () -> Unit = {}
    private var cancelToken: MegaCancelToken? = null
    private var closed = false
    private var finished = false
    private var lastNews = 0L

    fun setUploadAction(action: () -> Unit) {
        uploadAction = action
    }

    fun setCancelToken(token: MegaCancelToken) {
        cancelToken = token
    }

    fun onUploadFinished() {
        synchronized(this) {
            finished = true
            (this as Object).notifyAll()
        }
    }

    fun updateProgress(delta: Long, transferred: Long, total: Long) {
        synchronized(this) {
            lastNews = System.currentTimeMillis()
        }
    }

    override fun close() {
        if (closed) return
        closed = true
        super.close()
        synchronized(this) {
            lastNews = System.currentTimeMillis()
        }
        uploadAction()
        synchronized(this) {
            while (!finished) {
                val idle = System.currentTimeMillis() - lastNews
                if (idle >= UPLOAD_IDLE_MS) {
                    cancelToken?.cancel()
                    throw IOException("Upload failed")
                }
                (this as Object).wait(UPLOAD_IDLE_MS - idle)
            }
        }
    }

    companion object {
        const val UPLOAD_IDLE_MS = 30_000L
    }
}
