/*
 * Streams bytes from a FileChannel that MediaUtils opens for the spec's URI, and reports progress
 * to BaseDataSource listeners. open moves the channel to the spec's position and sets
 * bytesRemaining to the requested length or to the rest of the file. read wraps the caller's array
 * so the channel fills it directly, and it counts bytesRemaining down. close releases the channel
 * and clears the URI. The opened flag makes sure transferEnded runs only after an open that
 * succeeded.
 */
package com.github.talroro.io

import ace.MediaUtils
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource.FileDataSourceException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import kotlin.math.min

/**
 * Reads media from a file channel opened for the data spec's URI.
 */
class M3FileDescriptorDataSource : BaseDataSource(false) {
    private var uri: Uri? = null
    private var fileChannel: FileChannel? = null
    private var opened = false
    private var bytesRemaining: Long = 0

    /**
     * This is evaluated on each access, so each use asks MediaUtils for a new channel. It yields
     * null when no URI is set.
     */
    private val channel: FileChannel?
        get() { return MediaUtils.openFileChannel(uri ?: return null) }

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        transferInitializing(dataSpec)

        if (fileChannel == null) {
            fileChannel = channel?: throw IOException("open failed")
        }

        val dataLength: Long = try {
            fileChannel!!.position(dataSpec.position)
            // An unset length means reading to the end of the file: a size of 1000 and a position
            // of 200 give 800 bytes.
            val length = if (dataSpec.length == C.LENGTH_UNSET.toLong()) {
                fileChannel!!.size() - dataSpec.position
            } else dataSpec.length
            length.also { bytesRemaining = it }
        } catch (e: IOException) {
            throw FileDataSourceException(e, 2000)
        }

        // A position past the end, such as 150 in a 100-byte file, gives a negative length and
        // fails here. This happens before opened is set, so close will not call transferEnded.
        if (dataLength < 0) throw FileDataSourceException(null, null, 2008)
        opened = true
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun close() {
        uri = null
        try {
            fileChannel?.close()
        } catch (e: IOException) {
            throw FileDataSourceException(e, 2000)
        } finally {
            // Cleared even when closing throws, so the next open gets a new channel from the URI.
            fileChannel = null
            if (opened) {
                opened = false
                transferEnded()
            }
        }
    }

    override fun getUri(): Uri? {
        return uri
    }

    @Throws(FileDataSourceException::class)
    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        if (readLength == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT

        val bytesRead: Int = try {
            // The read is capped by bytesRemaining so it never passes the spec's end: with 5000
            // bytes left and a readLength of 8192, only 5000 bytes are wrapped.
            val data: ByteBuffer =  ByteBuffer.wrap(buffer, offset, min(bytesRemaining.toDouble(), readLength.toDouble()).toInt())
            fileChannel!!.read(data)
        } catch (e: IOException) {
            throw FileDataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        }

        // A channel read returns 0 or -1 without touching the count, and -1 is passed through
        // unchanged as the end-of-input result.
        if (bytesRead > 0) {
            bytesRemaining -= bytesRead.toLong()
            bytesTransferred(bytesRead)
        }
        return bytesRead
    }
}
