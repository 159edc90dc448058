/*
 * Posts notifications on one channel, making sure the channel exists before each post. Each
 * notification is built with the app icon, a title, a text and a tap intent. It is cancelled when
 * tapped.
 */
package ace;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.vallenix.ex.file.manager.R;

/** Posts the app's notifications of one channel through the NotificationManager. */
public class Notifier {
    private final Context context;
    private final String channel;
    private final int channelName;

    Notifier(Context context, String channel, int channelName) {
        // Keeps the application context, so a notifier never holds on to an activity.
        this.context = context.getApplicationContext();
        this.channel = channel;
        this.channelName = channelName;
    }

    public void notify(String tag, CharSequence title, CharSequence text, PendingIntent contentIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so calling
        // this on every post is harmless.
        manager.createNotificationChannel(new NotificationChannel(channel, context.getString(channelName),
                NotificationManager.IMPORTANCE_DEFAULT));
        // The id is always 0, so the tag alone tells notifications apart, and a new post with the
        // same tag replaces the old one.
        manager.notify(tag, 0, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.rg)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
