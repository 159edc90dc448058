/*
 * Resumes a suspended account-details request with the free storage, computed from the account
 * details the finished request carries. Failures resume with 0.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nz.mega.sdk.MegaApiJava
import nz.mega.sdk.MegaError
import nz.mega.sdk.MegaRequest
import nz.mega.sdk.MegaRequestListenerInterface

class StorageQuotaListener(private val continuation: Continuation<Long>) : MegaRequestListenerInterface {
    override fun onRequestStart(api: MegaApiJava, request: MegaRequest) {

    }

    override fun onRequestUpdate(api: MegaApiJava, request: MegaRequest) {

    }

    /**
     * For example, a storageMax of 100 and a storageUsed of 30 resume with 70; a failure resumes
     * with 0, the same value as a full account.
     */
    override fun onRequestFinish(api: MegaApiJava, request: MegaRequest, e: MegaError) {
        if (e.errorCode == MegaError.API_OK) {
            continuation.resume(request.megaAccountDetails.storageMax - request.megaAccountDetails.storageUsed)
        } else {
            continuation.resume(0)
        }
    }

    override fun onRequestTemporaryError(api: MegaApiJava, request: MegaRequest, e: MegaError) {

    }
}
