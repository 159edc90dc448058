/*
 * Reports a MEGA rename request's result to a suspended caller, true for API_OK and false for any
 * other error code. No other callback does anything.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nz.mega.sdk.MegaApiJava
import nz.mega.sdk.MegaError
import nz.mega.sdk.MegaRequest
import nz.mega.sdk.MegaRequestListenerInterface

class RenameListener(private val continuation: Continuation<Boolean>) : MegaRequestListenerInterface {

    override fun onRequestStart(api: MegaApiJava, request: MegaRequest) {

    }

    override fun onRequestUpdate(api: MegaApiJava, request: MegaRequest) {

    }

    /**
     * Resuming one continuation twice throws in Kotlin, so each instance serves a single rename
     * request.
     */
    override fun onRequestFinish(api: MegaApiJava, request: MegaRequest, e: MegaError) {
        if (e.errorCode == MegaError.API_OK) {
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    }

    override fun onRequestTemporaryError(api: MegaApiJava, request: MegaRequest, e: MegaError) {

    }
}
