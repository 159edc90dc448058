/*
 * Runs a foreground service whose one ongoing notification shows the external storage's used and
 * total space. start checks the timeout tracker first, schedules MediaUriObserveService's job, and
 * starts the service when the setting is on; hideSdNotification stops it. onTimeout records the
 * system's timeout in the tracker, which makes later start calls return early.
 */
package com.github.bravotix;

import ace.FileSizeFormatter;
import ace.Prefs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.vallenix.access.service.MediaUriObserveService;
import com.vallenix.ex.file.manager.R;

/**
 * The app's storage service: a dataSync foreground service whose notification shows the storage's
 * used and total space while the storage notification setting is on. Starting it also arms the
 * media change job.
 */
public class AceStorageService extends Service {
    private static final String CHANNEL_ID = "storage";
    private static final int NOTIFICATION_ID = 1001;
    public static final String KEY_SHOW_SD_NOTIFICATION = "key_show_sd_notification";

    /** Does nothing while the system holds back foreground services (FgsTimeTracker). */
    public static void start(Context context) {
        if (FgsTimeTracker.getOrCreate(context).isRestricted()) {
            return;
        }
        MediaUriObserveService.scheduleJob(context, false);
        // The setting counts as on until saved otherwise, so a fresh install shows the
        // notification.
        if (Prefs.getInstance().getBoolean(KEY_SHOW_SD_NOTIFICATION, true)) {
            showSdNotification(context);
        }
    }

    public static void showSdNotification(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, AceStorageService.class));
    }

    /** Stopping the foreground service takes its notification away. */
    public static void hideSdNotification(Context context) {
        context.stopService(new Intent(context, AceStorageService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overload taking a foreground service type exists from Android Q; earlier releases
        // take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // Not sticky: once the process is killed the system does not restart the service on its
        // own.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        // Channels exist from Android O; creating this one on each build does not add a second
        // channel with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.storage_channel), NotificationManager.IMPORTANCE_LOW));
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = stat.getTotalBytes();
        // Used space is total minus available, e.g. 64 GB total with 20 GB free shows 44 GB used
        // of 64 GB; the text is fixed when built, and a later start rebuilds it under the same
        // notification id.
        String text = getString(R.string.storage_used_total,
                FileSizeFormatter.formatSize(total - stat.getAvailableBytes()), FileSizeFormatter.formatSize(total));
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.page_ic_folder)
                .setContentTitle(getString(R.string.storage_channel))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    /** Android 15 ends a dataSync service after its daily time; until then start does nothing. */
    @Override
    public void onTimeout(int startId, int fgsType) {
        FgsTimeTracker.getOrCreate(this).markTimeout();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
