/*
 * Wraps a notification builder for a single notification id on a low-importance "player" channel.
 * The setters only change the builder and take effect at the next show, which posts or replaces
 * the notification; cancel removes it. The closed flag records whether cancel or show was called
 * last.
 */
package ace;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.notification.NotificationHelper;

/** The notification of a player, drawn by the caller's views, on the playback channel. */
public class PlayerNotification {
    private static final String CHANNEL = "player";
    /**
     * Each show uses the same id, so it replaces the earlier notification rather than adding
     * another.
     */
    private static final int ID = 4101;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private final Context context;
    /**
     * False at first, so isClosed reports false even before anything has been shown.
     */
    private boolean closed;

    /** silent: no sound or vibration on each update. */
    public PlayerNotification(Context context, boolean silent) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs for each new instance; creating a channel whose id already exists does not make a
        // second channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.player_channel),
                NotificationManager.IMPORTANCE_LOW));
        builder = new NotificationCompat.Builder(context, CHANNEL).setSilent(silent);
    }

    public void setCustomView(RemoteViews view) {
        builder.setCustomContentView(view);
    }

    public void setCustomViews(RemoteViews view, RemoteViews bigView) {
        builder.setCustomContentView(view).setCustomBigContentView(bigView);
    }

    public void setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
    }

    /** A tap starts the intent's activity (or, not activity, sends it as a broadcast). */
    public void setContentIntent(Intent intent, boolean activity) {
        // The pending intent is built now, so a later change to the Intent object has no effect
        // until this is called again.
        builder.setContentIntent(activity
                ? PendingIntent.getActivity(context, 0, intent, NotificationHelper.getPendingIntentFlags())
                : PendingIntent.getBroadcast(context, 0, intent, NotificationHelper.getPendingIntentFlags()));
    }

    public void setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
    }

    public void setTitle(String title) {
        builder.setContentTitle(title);
    }

    public void show() {
        // The flag is cleared before posting, so isClosed is false as soon as show has been
        // called.
        closed = false;
        manager.notify(ID, builder.build());
    }

    public void cancel() {
        // The flag is set before the notification is removed.
        closed = true;
        manager.cancel(ID);
    }

    public boolean isClosed() {
        return closed;
    }
}
