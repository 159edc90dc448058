/*
 * Starts and stops one shared, lazily created monitor task, with a flag guarded by this object's
 * lock so repeated start or stop calls act only once.
 */
package com.vallenix.access.monitor

import ace.AccessPolicy
import ace.FileMonitorTask
import com.vallenix.fileexplorer.App

object FileMonitor {

    @Volatile
    private var started = false

    private val fileMonitorTask: FileMonitorTask by lazy {
        FileMonitorTask()
    }

    @JvmStatic
    fun start() {
        // Without all-files access, start does nothing and the flag stays unset.
        if(AccessPolicy(App.getInstance()).level != AccessPolicy.LEVEL_ALL_FILES) {
            return
        }
        synchronized(this) {
            if(!started) {
                started = true
                fileMonitorTask.start()
            }
        }
    }

    @JvmStatic
    fun stop() {
        synchronized(this) {
            if(started) {
                started = false
                fileMonitorTask.stop()
            }
        }
    }
}
