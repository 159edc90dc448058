/*
 * Schedules two WorkManager jobs and records each of their runs in preferences and analytics. One
 * job is periodic, every 15 minutes; the other is a one-time job triggered by changes under the
 * external media content URIs. Each worker's doWork passes its own name to trackWork, which counts
 * runs per calendar day and logs an event tagged with foreground or background state. The one-time
 * job re-enqueues both jobs after every run, and both re-enqueue from onStopped. Once enqueueWorks
 * has been called, the pair keeps itself scheduled.
 */
package com.vallenix.access.monitor

import ace.DateUtils
import ace.Analytics
import ace.MediaUris
import ace.Prefs
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.vallenix.fileexplorer.App
import com.github.bravotix.ProcessLifecycleObserver
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object KAWork {
    class GlobalPeriodicWork(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
        override fun doWork(): Result {
            try {
                trackWork("GlobalPeriodicWork", this)
                Thread.sleep(1000)
            } catch (e: Throwable) {
            }
            // Any Throwable from tracking or the sleep is dropped, so every run reports success
            // and is not retried.
            return Result.success()
        }

        override fun onStopped() {
            super.onStopped()
            // Re-enqueuing here puts both jobs back on the schedule when the system stops this run
            // early.
            enqueueWorks()
        }

        companion object {
            fun enqueue() {
                // Fifteen minutes is the smallest interval WorkManager allows for periodic work.
                val workRequest = PeriodicWorkRequest.Builder(GlobalPeriodicWork::class.java, 15L, TimeUnit.MINUTES)
                        .build()
                // KEEP leaves an existing schedule in place, so the repeated calls from onStopped
                // and from the one-time job do not reset the cadence.
                WorkManager.getInstance(App.getAppContext()).enqueueUniquePeriodicWork("GlobalPeriodicWork", ExistingPeriodicWorkPolicy.KEEP, workRequest)
            }
        }
    }

    class GlobalOneTimeWork(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
        override fun doWork(): Result {
            try {
                trackWork("GlobalOneTimeWork", this)
                Thread.sleep(1000)
            } catch (e: Throwable) {
            }
            // A one-time request finishes after one run, so enqueueing again here is what arms the
            // content-URI trigger for the next media change.
            enqueueWorks()
            return Result.success()
        }

        override fun onStopped() {
            super.onStopped()
            enqueueWorks()
        }

        companion object {
            fun enqueue() {
                val builder = Constraints.Builder()
                // MediaUris.volumeExternal() is only added as a trigger from API 29 on.
                if (Build.VERSION.SDK_INT >= 29) {
                    builder.addContentUriTrigger(MediaUris.volumeExternal(), true)
                }
                // The true flag makes each trigger also fire on changes to descendant URIs.
                builder.addContentUriTrigger(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true)
                        .addContentUriTrigger(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true)
                        .addContentUriTrigger(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true)
                        .addContentUriTrigger(MediaStore.Files.getContentUri("external"), true)
                val constraints = builder.build()
                val workRequest = OneTimeWorkRequest.Builder(GlobalOneTimeWork::class.java)
                        .setConstraints(constraints)
                        .build()
                // REPLACE cancels any pending instance, so only one triggered request waits at a
                // time.
                WorkManager.getInstance(App.getAppContext()).enqueueUniqueWork("GlobalOneTimeWork", ExistingWorkPolicy.REPLACE, workRequest)
            }
        }
    }

    private fun recordRun(workName: String) {
        // The f_ or b_ prefix records whether the app was in the foreground when the job ran.
        val prefix = if (ProcessLifecycleObserver.isAppForeground()) "f_" else "b_"
        val timeKey: String
        val countKey: String
        val eventPrefix: String
        when (workName) {
            "GlobalPeriodicWork" -> {
                eventPrefix = prefix + "periodic_"
                timeKey = "key_periodic_work_ts"
                countKey = "key_periodic_work_rt"
            }
            "GlobalOneTimeWork" -> {
                eventPrefix = prefix + "one_time_"
                timeKey = "key_one_time_work_ts"
                countKey = "key_one_time_work_rt"
            }
            else -> throw IllegalArgumentException("not impl!")
        }
        val prefs = Prefs.getInstance()
        val ts = prefs.getLong(timeKey, 0L)
        // A zero timestamp means no run has been stored yet, which the else branch handles by
        // starting the count at 1.
        if (ts != 0L) {
            val lastRun = Calendar.getInstance(Locale.getDefault())
            lastRun.timeInMillis = ts
            val now = Calendar.getInstance(Locale.getDefault())
            now.timeInMillis = System.currentTimeMillis()
            val sameDay = DateUtils.isSameDay(lastRun, now)
            // The count restarts at 1 on a new day. For example, a stored count of 3 from earlier
            // today makes this run 4 and logs b_periodic_4 while in the background.
            var runCount = 1
            if (sameDay) {
                runCount = 1 + prefs.getInt(countKey, 0)
            }
            prefs.putLong(timeKey, System.currentTimeMillis())
            prefs.putInt(countKey, runCount)
            Analytics.logEvent("wm_run", eventPrefix + runCount)
        } else {
            Analytics.logEvent("wm_run", eventPrefix + "1")
            prefs.putLong(timeKey, System.currentTimeMillis())
            prefs.putInt(countKey, 1)
        }
    }

    /**
     * The worker argument is not read; the recorded keys depend only on the name.
     */
    fun trackWork(workName: String, worker: Worker) {
        recordRun(workName)
    }

    fun enqueueWorks() {
        GlobalPeriodicWork.enqueue()
        GlobalOneTimeWork.enqueue()
    }
}
