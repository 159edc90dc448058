/*
 * Routes Media3 reads by URI scheme. open checks the scheme and stores in fdActive which of two
 * sources took the spec. read, close, getResponseHeaders and getUri then forward to that same
 * source. Until the first open, fdActive is false, so every call goes to the default source.
 * Factory wraps a fresh default source on each createDataSource call.
 */
package com.github.talroro.io

import android.content.Context
import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.TransferListener

/**
 * Serves "fd" URIs through [M3FileDescriptorDataSource] and everything else through the default source.
 */
class M3AIODataSource(private val defaultDataSource: DefaultDataSource) : DataSource {
    private val fdSource = M3FileDescriptorDataSource()
    /**
     * Set on every open and left unchanged by close, so header and URI queries after close still
     * go to the source used last.
     */
    private var fdActive: Boolean = false

    /**
     * Listeners go to both sources, since either may serve a later open.
     */
    override fun addTransferListener(transferListener: TransferListener) {
        fdSource.addTransferListener(transferListener)
        defaultDataSource.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        // The comparison is exact and case-sensitive. A URI with no scheme gives null and goes to
        // the default source.
        return if ("fd" == dataSpec.uri.scheme) {
            fdActive = true
            fdSource.open(dataSpec)
        } else {
            fdActive = false
            defaultDataSource.open(dataSpec)
        }
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        return if (fdActive) fdSource.read(buffer, offset, readLength)
        else defaultDataSource.read(buffer, offset, readLength)
    }

    override fun close() {
        if (fdActive) fdSource.close()
        else defaultDataSource.close()
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return if (fdActive) fdSource.responseHeaders
        else defaultDataSource.responseHeaders
    }

    override fun getUri(): Uri? {
        return if (fdActive) fdSource.getUri()
        else defaultDataSource.uri
    }

    class Factory(private val context: Context) : DataSource.Factory {
        override fun createDataSource(): DataSource {
            val src = DefaultDataSource.Factory(context).createDataSource()
            return M3AIODataSource(src)
        }
    }
}
