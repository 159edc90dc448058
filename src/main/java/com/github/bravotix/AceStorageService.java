package com.github.bravotix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;

import com.vallenix.ex.file.manager.R;

/** The storage notification: an ongoing notification of the storage used and its total size. */
public class AceStorageService {
    public static final int SD_NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "storage";

    public static void showSdNotification(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.setting_storage_notification), NotificationManager.IMPORTANCE_LOW));
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = stat.getTotalBytes();
        String usage = context.getString(R.string.setting_storage_usage,
                Formatter.formatFileSize(context, total - stat.getAvailableBytes()), Formatter.formatFileSize(context, total));
        manager.notify(SD_NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sdcard)
                .setContentTitle(context.getString(R.string.setting_storage_notification))
                .setContentText(usage)
                .setOngoing(true)
                .build());
    }

    public static void hideSdNotification(Context context) {
        context.getSystemService(NotificationManager.class).cancel(SD_NOTIFICATION_ID);
    }
}
