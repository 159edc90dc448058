package com.github.solvolix.help.coroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * A job run in a scope, with callbacks for its result or its failure. The callbacks run on the
 * main thread, after the block, so those set right after the start are always in place.
 */
class Coroutine<T>(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> T) {
    private var success: ((T) -> Unit)? = null
    private var error: ((Throwable) -> Unit)? = null

    private val job = scope.launch(context) {
        val result = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { error?.invoke(e) }
            return@launch
        }
        withContext(Dispatchers.Main) { success?.invoke(result) }
    }

    fun onSuccess(block: (T) -> Unit): Coroutine<T> {
        success = block
        return this
    }

    fun onError(block: (Throwable) -> Unit): Coroutine<T> {
        error = block
        return this
    }

    fun cancel() {
        job.cancel()
    }
}
