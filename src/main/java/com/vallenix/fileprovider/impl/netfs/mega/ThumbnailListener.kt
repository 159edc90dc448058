/*
 * Resumes a suspended thumbnail request with the file path the finished request carries, or with
 * an empty string on any error. The other callbacks do nothing.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nz.mega.sdk.MegaApiJava
import nz.mega.sdk.MegaError
import nz.mega.sdk.MegaRequest
import nz.mega.sdk.MegaRequestListenerInterface

class ThumbnailListener(private val continuation: Continuation<String>) : MegaRequestListenerInterface {
    override fun onRequestStart(api: MegaApiJava, request: MegaRequest) {

    }

    override fun onRequestUpdate(api: MegaApiJava, request: MegaRequest) {

    }

    /**
     * On success the caller receives request.file; on failure it receives an empty string, with no
     * error code.
     */
    override fun onRequestFinish(api: MegaApiJava, request: MegaRequest, e: MegaError) {
        if (e.errorCode == MegaError.API_OK) {
            continuation.resume(request.file)
        } else {
            continuation.resume("")
        }
    }

    override fun onRequestTemporaryError(api: MegaApiJava, request: MegaRequest, e: MegaError) {

    }
}
