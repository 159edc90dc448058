package ace;

/** When the app last showed its storage reminder notification. */
public class NotificationHelper {
    public static void setLastShowTime(long time) {
        Prefs.getInstance().putLong("key_notification_last_show_time", time);
    }
}
