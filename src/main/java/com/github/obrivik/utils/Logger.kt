/*
 * Sends debug messages to the Android log under the caller's tag.
 */
package com.github.obrivik.utils

object Logger {
    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }
}
