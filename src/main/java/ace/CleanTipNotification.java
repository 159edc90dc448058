/*
 * Posts a storage tip only while the app is not in the foreground. show() empties the item list,
 * lets initItems() refill it, and posts the first item's text with a pending intent for that
 * item's screen. setNotifier must be called before show() reaches the post.
 */
package ace;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.github.bravotix.SceneManager;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

/** A tip on the storage, posted while the app is in the background; it opens the screen of its first item. */
public class CleanTipNotification {
    private final Context context;
    private final List<TipItem> items = new ArrayList<>();
    private Notifier notifier;

    public CleanTipNotification(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<TipItem> getItems() {
        return items;
    }

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Adds nothing in this class, so show() posts only when a subclass fills items here.
     */
    public void initItems() {
    }

    public boolean canShow() {
        return !SceneManager.getInstance().isForeground();
    }

    public void show(Bundle extras) {
        items.clear();
        initItems();
        // The foreground check comes after the list is rebuilt, so items still reflects the latest
        // initItems() even when nothing is posted.
        if (items.isEmpty() || !canShow()) return;
        TipItem item = items.get(0);
        PendingIntent intent = PendingIntent.getActivity(context, 0, item.getIntent(), NotificationHelper.getPendingIntentFlags());
        notifier.notify(getClass().getName(), context.getString(R.string.notify_channel_tips), context.getString(item.text), intent);
    }
}
