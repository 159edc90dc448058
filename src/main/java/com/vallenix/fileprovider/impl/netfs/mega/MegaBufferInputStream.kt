/*
 * Exposes a MEGA download as an InputStream: a producer pushes bytes into a PipeBuffer through
 * writeBuffer, and read polls that buffer until bytes arrive or the stream ends. The producer ends
 * the stream with setFinishWhenEmpty or setFailed. close, and a cancelled transfer seen in
 * onProgress, run the action given to setCancelAction.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import ace.PipeBuffer
import ace.TransferListener
import nz.mega.sdk.MegaTransfer
import java.io.IOException
import java.io.InputStream

class MegaBufferInputStream : InputStream(), TransferListener {
    private val buffer = PipeBuffer(10 * 1024 * 1024)
    private var transfer: MegaTransfer? = null
    private var cancelAction: () -> Unit = {}
    private var closed = false
    @Volatile
    private var finishWhenEmpty = false;
    @Volatile
    private var failed = false

    override fun setTransfer(transfer: MegaTransfer?) {
        this.transfer = transfer
    }

    override fun close() {
        super.close()
        // The guard makes a second close do nothing, so close runs cancelAction once.
        if (!closed) {
            closed = true
            buffer.clear()
            cancelAction()
        }
    }

    fun onProgress(transferredBytes: Long, totalBytes: Long, speed: Long) {
        if (transfer?.isCancelled == true) {
            cancelAction()
        }
    }

    // Keeps writing until the whole array is buffered or the stream is closed
    fun writeBuffer(buf: ByteArray) {
        var pos = 0
        // Example: a 100-byte array accepted as 60 bytes, then 40, stops at pos 100; closing
        // midway drops the rest.
        while (pos != buf.size && !closed) {
            pos += buffer.write(buf, pos, buf.size - pos)
        }
    }

    fun setCancelAction(action: () -> Unit) {
        cancelAction = action;
    }

    fun setFinishWhenEmpty(finish: Boolean) {
        finishWhenEmpty = finish;
    }

    fun setFailed() {
        failed = true
    }


    override fun read(): Int {
        val result = ByteArray(1)
        val r = read(result, 0, 1)
        return if (r == -1) {
            -1
        } else {
            // Masking maps byte 0xFF to 255, not -1, which would read as end of stream.
            result[0].toInt() and 0xff
        }
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        // A zero length returns before the loop, because the loop only exits on a nonzero count.
        if (len == 0) return 0
        var bReadBytes = 0
        while (bReadBytes == 0) {
            if (closed) return -1
            // Failure is checked before the buffer is read, so bytes still buffered are not
            // returned once failed is set.
            if (failed) throw IOException("download from MEGA failed")
            // The flag is read first: data written before the finish is set is read, not lost.
            val finished = finishWhenEmpty
            bReadBytes = buffer.read(b, off, len)
            if (finished && bReadBytes == 0) return -1

        }
        return bReadBytes;
    }


}
