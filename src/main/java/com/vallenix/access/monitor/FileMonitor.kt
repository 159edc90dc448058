package com.vallenix.access.monitor

import ace.FileMonitorTask
import com.vallenix.fileexplorer.App
import com.vallenix.fileexplorer.base.perm.PermissionUtils

object FileMonitor {

    @Volatile
    private var started = false

    private val fileMonitorTask: FileMonitorTask by lazy {
        FileMonitorTask()
    }

    @JvmStatic
    fun start() {
        // Without storage permission nothing is marked started, so a later call can still start
        // the task once permission is granted.
        if(!PermissionUtils.hasStoragePermission(App.getInstance())) {
            return
        }
        // Checking and setting under the lock starts the task at most once across threads.
        synchronized(this) {
            if(!started) {
                started = true
                fileMonitorTask.start()
            }
        }
    }
}
