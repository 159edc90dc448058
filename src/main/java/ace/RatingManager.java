package ace;

/** Counts the user's visits of each kind, which decide when the app asks for a rating. */
public class RatingManager {
    private static final RatingManager INSTANCE = new RatingManager();

    public static RatingManager getInstance() {
        return INSTANCE;
    }

    public void record(int event) {
        String key = "key_rating_event_" + event;
        Prefs.getInstance().putInt(key, Prefs.getInstance().getInt(key, 0) + 1);
    }
}
