/*
 * Records when a foreground-service timeout happened and answers, on API 35 and above, whether the
 * app should still treat itself as restricted. The record holds a wall-clock and a boot-relative
 * timestamp, kept in fields and written to SharedPreferences on each change. It is cleared after
 * 24 hours, after a reboot, or when the process comes to the foreground, which also starts
 * AceStorageService.
 */
package com.github.bravotix

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * FGS 超时限制追踪，仅 Android 15+ 生效。
 *
 * 策略：超时后盲等 24h，之后不再视为受限。
 */
class FgsTimeTracker private constructor(context: Context) : DefaultLifecycleObserver {

    companion object {
        private const val PREFS_NAME = "fgs_time_tracker"
        private const val KEY_TIMEOUT_AT = "timeout_at"
        private const val KEY_ELAPSED_AT_TIMEOUT = "elapsed_at_timeout"

        /** 超时后最大盲等时长 */
        private const val MAX_TIMEOUT_MS = 24 * 60 * 60 * 1000L

        @Volatile
        private var instance: FgsTimeTracker? = null

        /**
         * Double-checked singleton: the instance is published before the observer is registered,
         * and only the first caller's context is used.
         */
        @JvmStatic
        fun getOrCreate(context: Context): FgsTimeTracker =
            instance ?: synchronized(this) {
                instance ?: FgsTimeTracker(context.applicationContext)
                    .also {
                        instance = it
                        // 统一注册 ProcessLifecycleOwner observer
                        it.registerObserver()
                    }
            }
    }

    private val appContext = context.applicationContext
    private val prefs: SharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Volatile private var timeoutAt: Long = prefs.getLong(KEY_TIMEOUT_AT, 0L)
    @Volatile private var elapsedAtTimeout: Long = prefs.getLong(KEY_ELAPSED_AT_TIMEOUT, 0L)

    /**
     * Wall-clock check: a timeout marked at T turns this true from T plus 24 h, while a clock set
     * backwards keeps it false.
     */
    private fun isExpired(): Boolean =
        System.currentTimeMillis() - timeoutAt >= MAX_TIMEOUT_MS

    /**
     * True when the boot clock now reads less than at the timeout, which happens after the device
     * restarts and that clock begins again from zero; a zero value means no reading was stored.
     */
    private fun isTimeoutActive(): Boolean {
        if (elapsedAtTimeout <= 0L) return false
        return SystemClock.elapsedRealtime() < elapsedAtTimeout
    }

    init {
        // 实例化时清理已失效或已过期的超时记录
        if (timeoutAt > 0L && (isTimeoutActive() || isExpired())) {
            timeoutAt = 0L
            elapsedAtTimeout = 0L
            save()
        }
    }

    /**
     * A record counts only when it exists, no reboot has happened since it was made and fewer than
     * 24 hours have passed.
     */
    fun isRestricted(): Boolean {
        if (Build.VERSION.SDK_INT < 35) return false
        if (timeoutAt == 0L) return false
        // elapsedAtTimeout <= 0 时此项不成立，继续按 24h 判断
        if (isTimeoutActive()) return false
        if (isExpired()) return false
        return true
    }

    fun reset() {
        if (timeoutAt == 0L) return
        timeoutAt = 0L
        elapsedAtTimeout = 0L
        save()
    }

    /**
     * 记录超时时刻。
     */
    fun markTimeout() {
        timeoutAt = System.currentTimeMillis()
        elapsedAtTimeout = SystemClock.elapsedRealtime()
        save()
    }

    private fun registerObserver() {
        try {
            // Any exception is swallowed, so the tracker still works but without the foreground
            // reset.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } catch (e: Exception) {
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // 回到前台：存在超时记录时清除，并通知 AceStorageService
        if (timeoutAt == 0L) return
        reset()
        AceStorageService.start(appContext)
    }

    private fun save() {
        prefs.edit {
            putLong(KEY_TIMEOUT_AT, timeoutAt)
            putLong(KEY_ELAPSED_AT_TIMEOUT, elapsedAtTimeout)
        }
    }
}
