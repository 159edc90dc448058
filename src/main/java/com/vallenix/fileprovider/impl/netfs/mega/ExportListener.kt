/*
 * Resumes a suspended export call with the link the finished request carries, or with an empty
 * string on any error. The start, update and temporary-error callbacks do nothing.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nz.mega.sdk.MegaApiJava
import nz.mega.sdk.MegaError
import nz.mega.sdk.MegaRequest
import nz.mega.sdk.MegaRequestListenerInterface

class ExportListener(private val continuation: Continuation<String>) : MegaRequestListenerInterface {
    override fun onRequestStart(api: MegaApiJava, request: MegaRequest) {

    }

    override fun onRequestUpdate(api: MegaApiJava, request: MegaRequest) {

    }

    /**
     * Callers tell failure from success only by the empty result, since the error code itself is
     * not passed on.
     */
    override fun onRequestFinish(api: MegaApiJava, request: MegaRequest, e: MegaError) {
        if (e.errorCode == MegaError.API_OK) {
            continuation.resume(request.link)
        } else {
            continuation.resume("")
        }
    }

    override fun onRequestTemporaryError(api: MegaApiJava, request: MegaRequest, e: MegaError) {

    }
}
