/*
 * Forwards system package add, remove, replace and change broadcasts to every registered listener,
 * and ties the broadcast registration to a lifecycle it observes. init must run first to store the
 * context, fill the filter and build the receiver; until then, registering and unregistering do
 * nothing. onStart registers, onStop unregisters only when the settings ask for it, and onDestroy
 * always unregisters, with the registered flag keeping repeated calls harmless.
 */
package com.vallenix.fileexplorer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object PackageReceiverManager : DefaultLifecycleObserver {

    /**
     * A set, so adding the same listener twice still yields one notification per broadcast; it is
     * shared by all callers of this singleton.
     */
    private val listeners = mutableSetOf<PackageChangeListener>()

    interface PackageChangeListener {
        fun onPackageChanged(intent: Intent)
    }

    private var registered = false
    private var appContext: Context? = null
    private val intentFilter = IntentFilter()
    private var receiver: BroadcastReceiver? = null

    private fun registerReceiver() {
        if (!registered) {
            appContext?.takeIf { receiver != null }?.run {
                registerReceiver(receiver, intentFilter)
                registered = true
            }
        }
    }

    private fun unregisterReceiver() {
        if (registered) {
            appContext?.takeIf { receiver != null }?.run {
                try {
                    unregisterReceiver(receiver)
                    registered = false
                } catch (_: Exception) {
                } finally {
                    // The flag is cleared even when the platform call throws, so a later onStart
                    // tries to register again instead of staying marked as registered.
                    registered = false
                }
            }
        }

    }

    fun addListener(callback: PackageChangeListener) {
        listeners.add(callback)
    }

    fun init(context: Context): PackageReceiverManager {
        // The application context keeps this singleton from holding on to an Activity.
        appContext = context.applicationContext
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED)
        // Package broadcasts carry a package: data URI, and a filter with no data scheme would not
        // match them.
        intentFilter.addDataScheme("package")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Null intents are dropped without notifying anyone.
                intent?.run {
                    // Iterate over a copy so listeners may remove themselves while being notified
                    listeners.toList().forEach {
                        it.onPackageChanged(this)
                    }
                }
            }
        }
        return this
    }

    fun removeListener(callback: PackageChangeListener) {
        listeners.remove(callback)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        unregisterReceiver()
    }

    override fun onStart(owner: LifecycleOwner) {
        registerReceiver()
    }

    override fun onStop(owner: LifecycleOwner) {
        if (AppConfig.settings.shouldUnregisterOnStop())
            unregisterReceiver()
    }
}
