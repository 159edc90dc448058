/*
 * A package-removed notification whose tap opens AceTrashCleanActivity with the notification
 * config's tag. The intent is wrapped in an activity PendingIntent using request code 0 and
 * NotificationHelper's flags.
 */
package com.vallenix.fileexplorer.feature.activity.test

import ace.PackageRemovedNotification

import android.app.PendingIntent

import com.github.lorvono.space.AceTrashCleanActivity

class TrashCleanTestNotification(activity: AceTestActivity) : PackageRemovedNotification(activity) {
    override fun getContentIntent(): PendingIntent {
        val intent = AceTrashCleanActivity.getStartIntent(this.getContext(), this.getNotificationConfig().tag)
        return PendingIntent.getActivity(
            this.getContext(),
            0,
            intent,
            com.vallenix.fileexplorer.ui.notification.NotificationHelper.getPendingIntentFlags()
        )
    }
}
