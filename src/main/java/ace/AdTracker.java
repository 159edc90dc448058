package ace;

/** Shows and clicks of the rotating banners, logged like the app's other events. */
public class AdTracker {
    public static void trackShow(String id) {
        Analytics.logEvent("banner_show", id);
    }

    public static void trackClick(String id) {
        Analytics.logEvent("banner_click", id);
    }
}
