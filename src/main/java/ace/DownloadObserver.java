/*
 * Keeps one notification in step with a download's state. The constructor makes the channel and a
 * shared builder, registers itself on the download and draws the current state at once. Each later
 * onChanged call either updates the progress bar, or for a finished or stopped download detaches
 * itself, shows "done" or removes the notification, and then calls the matching subclass hook.
 */
package ace;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The notification of a running download: its progress, then "done" when it finishes; it goes
 * when the download stops. Subclasses are told when either happens.
 */
public abstract class DownloadObserver implements DownloadListener {
    private static final String CHANNEL = "downloads";
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public DownloadObserver(Activity activity, String title, DownloadItem download) {
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(activity, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(download.getInfo().optString("title"))
                .setSubText(title)
                .setOnlyAlertOnce(true);
        // The download's id, narrowed to an int, keys the notification, so every update and the
        // final cancel hit the same one.
        download.notificationId = (int) download.getId();
        download.addObserver(this);
        // Called once by hand so the notification appears before the first report; the zeros are
        // unused because progress is read from the download itself.
        onChanged(download, 0, 0);
    }

    @Override
    public void onChanged(DownloadItem download, int total, int current) {
        int state = download.getState();
        if (state == DownloadItem.STATE_DONE) {
            // Detaching before notifying means no later report can draw progress over the finished
            // notification.
            download.removeObserver(this);
            manager.notify(download.notificationId, builder.setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done).setOngoing(false).build());
            onDownloadFinished(download);
        } else if (state == DownloadItem.STATE_STOPPED) {
            download.removeObserver(this);
            manager.cancel(download.notificationId);
            onDownloadStopped(download);
        } else {
            long max = download.progress.totalSize;
            // Multiplies before dividing in long arithmetic, e.g. 512 of 2048 bytes gives 25. A
            // total of 0 or less gives 0 here and makes the bar indeterminate below.
            int percent = max > 0 ? (int) (download.progress.downloadedSize * 100 / max) : 0;
            manager.notify(download.notificationId, builder.setProgress(100, percent, max <= 0).setOngoing(true).build());
        }
    }

    protected abstract void onDownloadFinished(DownloadItem download);

    protected abstract void onDownloadStopped(DownloadItem download);
}
