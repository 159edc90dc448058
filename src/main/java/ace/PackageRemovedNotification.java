/*
 * Builds the note for an app event. show reads "pkg" from the extras and uses it both as the title
 * and as the argument of the getText string. It then posts the note through the notifier under the
 * config's tag, with a tap that opens MainActivity. setNotifier must be called before show,
 * because notifier is otherwise null. Subclasses change only the tag and the text.
 */
package ace;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.ui.notification.NotificationHelper;

/** A note that an app was removed (the bundle's "action" and "pkg"); a tap opens {@link #getContentIntent}. */
public class PackageRemovedNotification {
    private final Context context;
    private final NotificationConfig config;
    private Notifier notifier;

    public PackageRemovedNotification(Context context) {
        this(context, "package_removed");
    }

    /**
     * Package-private so a subclass can give its own tag.
     */
    PackageRemovedNotification(Context context, String tag) {
        this.context = context;
        config = new NotificationConfig(tag);
    }

    public Context getContext() {
        return context;
    }

    public NotificationConfig getNotificationConfig() {
        return config;
    }

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    public PendingIntent getContentIntent() {
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with the same intent for every note, so all notes share one
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, NotificationHelper.getPendingIntentFlags());
    }

    int getText() {
        return R.string.notify_package_removed;
    }

    public void show(Bundle extras) {
        String pkg = extras.getString("pkg");
        notifier.notify(config.tag, pkg, context.getString(getText(), pkg), getContentIntent());
    }
}
