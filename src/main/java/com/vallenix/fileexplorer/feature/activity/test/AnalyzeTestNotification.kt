/*
 * A package-removed notification whose tap opens AceAnalyzeActivity with the notification config's
 * tag. The intent is wrapped in an activity PendingIntent with request code 0 and the flags
 * NotificationHelper supplies.
 */
package com.vallenix.fileexplorer.feature.activity.test

import ace.PackageRemovedNotification

import android.app.PendingIntent

import com.vallenix.fileexplorer.feature.activity.AceAnalyzeActivity

class AnalyzeTestNotification(activity: AceTestActivity) : PackageRemovedNotification(activity) {
    override fun getContentIntent(): PendingIntent {
        val intent =
            AceAnalyzeActivity.createIntent(
                this.getContext(),
                this.getNotificationConfig().tag
            )
        return PendingIntent.getActivity(
            this.getContext(),
            0,
            intent,
            com.vallenix.fileexplorer.ui.notification.NotificationHelper.getPendingIntentFlags()
        )
    }
}
