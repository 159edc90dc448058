/*
 * Serves a local file as an InputStream whose reads block until another caller opens that file
 * through openFile, starting at startOffset. Every read, skip and available call polls until the
 * cached or closed flag is set. close also releases those waiting callers, and they then throw
 * IOException. The token from setCancelToken is cancelled on close, or when reportProgress finds
 * the listener cancelled.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import ace.ListenerAware
import ace.TransferListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import nz.mega.sdk.MegaCancelToken
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class CachedFileInputStream(
    private val startOffset: Long
) : InputStream(), ListenerAware {

    private var listener: TransferListener? = null
    private var cancelToken: MegaCancelToken? = null

    /**
     * Volatile because openFile sets these fields on one thread while readers poll them on
     * another.
     */
    @Volatile
    private var fileStream: FileInputStream? = null

    @Volatile
    private var cached = false

    @Volatile
    private var closed = false

    override fun setListener(listener: TransferListener) {
        this.listener = listener
    }

    // Polls every 100 ms until the file has been fully cached or the stream is closed.
    private suspend fun waitForCondition() {
        while (!cached && !closed) delay(100)
    }

    override fun available(): Int {
        runBlocking { waitForCondition() }
        // Reached after close ends the wait before any file was opened.
        if (!cached) throw IOException("Not fully cached")
        return fileStream!!.available()
    }

    override fun close() {
        // Set before closing the stream so that polling readers leave their loop.
        closed = true
        fileStream?.close()
        cancelToken?.cancel()
    }

    fun openFile(path: String) {
        fileStream = FileInputStream(path)
        fileStream!!.skip(startOffset)
        // Set last, after the stream is assigned and positioned, so a released reader never finds
        // a null stream or the unskipped start of the file.
        cached = true
    }

    fun reportProgress(position: Long, length: Long, bytes: Long) {
        if (listener != null) {
            listener!!.run {
                // Forwards the listener's cancellation to the token.
                if (isCancelled()) cancelToken?.cancel()
            }
        }

        listener?.onProgress(9, bytes, length)
        listener?.onMessage(2, position, "download from MEGA")
    }

    fun setCancelToken(token: MegaCancelToken) {
        cancelToken = token
    }

    override fun read(): Int {
        runBlocking { waitForCondition() }
        if (!cached) throw IOException("Not fully cached")

        return try {
            fileStream!!.read()
        } catch (e: Exception) {
            // Read failures end the stream with -1 instead of propagating.
            e.printStackTrace()
            -1
        }
    }

    override fun read(b: ByteArray): Int {
        runBlocking { waitForCondition() }
        if (!cached) throw IOException("Not fully cached")

        return try {
            fileStream!!.read(b)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        runBlocking { waitForCondition() }
        if (!cached) throw IOException("Not fully cached")

        return try {
            fileStream!!.read(b, off, len)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override fun skip(n: Long): Long {
        runBlocking { waitForCondition() }
        if (!cached) throw IOException("Not fully cached")

        // Unlike the reads, this call lets exceptions from the file propagate.
        return fileStream!!.skip(n)
    }
}
