/*
 * Tracks whether the process is in the foreground from process lifecycle callbacks, and stores the
 * wall-clock time of each return to the foreground in Prefs.
 */
package com.github.bravotix

import ace.BackgroundExecutor
import ace.Prefs
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ProcessLifecycleObserver() : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        isForeground = true
        // The timestamp write runs on BackgroundExecutor, off the callback thread.
        BackgroundExecutor.execute { saveLastShowTime() }
    }

    override fun onStop(owner: LifecycleOwner) {
        isForeground = false
    }

    companion object {
        private var isForeground = false

        fun isAppForeground(): Boolean {
            return isForeground
        }

        fun isInForeground(): Boolean = isAppForeground()

        private fun saveLastShowTime() {
            Prefs.getInstance().putLong("key_last_app_show_t", System.currentTimeMillis())
        }
    }
}
