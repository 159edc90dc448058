/*
 * Starts FileMonitor when the observed owner reaches onStart and stops it from a background task
 * when the owner reaches onStop, in both cases only on Android 8.0 (API 26) or later and while
 * FileMonitorSettings.isEnabled() returns true. startCount, guarded by monitorLock, works as a
 * generation number: onStop records it, and the queued stop runs only if no onStart has raised it
 * since, so a quick stop-then-start leaves the restarted monitor running.
 */
package com.vallenix.access.monitor;

import ace.FileMonitorSettings;
import ace.TaskExecutor;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class FileMonitorLifecycleObserver implements DefaultLifecycleObserver {
    private final Object monitorLock = new Object();
    /**
     * Raised on every onStart, even when the setting or version check fails, so any start cancels
     * stops queued before it.
     */
    private int startCount;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (FileMonitorSettings.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int expectedStartCount;
            synchronized (monitorLock) {
                expectedStartCount = startCount;
            }
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (monitorLock) {
                        // Example: onStop reads 4; if onStart runs before this task and raises the
                        // count to 5, the stop is skipped.
                        if (startCount == expectedStartCount) {
                            FileMonitor.stop();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        synchronized (monitorLock) {
            startCount++;
        }
        if (FileMonitorSettings.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FileMonitor.start();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }
}
