package com.vallenix.fileexplorer.ui.notification;

import android.app.PendingIntent;
import android.os.Build;

/** What the app's pending intents share. */
public class NotificationHelper {
    /** Update the extras of a pending intent already there; immutable, as Android 12 and later require. */
    public static int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
