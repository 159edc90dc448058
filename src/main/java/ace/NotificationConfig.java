package ace;

/** What a notification is known by: its tag, also handed to the screen it opens. */
public class NotificationConfig {
    public final String tag;

    NotificationConfig(String tag) {
        this.tag = tag;
    }
}
