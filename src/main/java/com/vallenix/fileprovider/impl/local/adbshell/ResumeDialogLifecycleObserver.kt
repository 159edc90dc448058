/*
 * Adapts two callbacks to a lifecycle: resume runs on every onResume of the owner, and dismiss
 * runs when the owner is destroyed.
 */
package com.vallenix.fileprovider.impl.local.adbshell

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ResumeDialogLifecycleObserver(
    private val dismiss: () -> Unit,
    private val resume: () -> Unit,
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        resume.invoke()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        dismiss.invoke()
    }
}
