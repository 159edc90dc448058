/*
 * Each helper turns an ad or screen event into a name made of a fixed prefix and its argument, and
 * logEvent writes it as one info line, name=value, under the tag Analytics.
 */
package ace;

import android.util.Log;

import com.github.ads.AdUnits;
import com.github.ads.LoadStatus;

/** Usage events; this build sends them to the log only (no analytics service is linked). */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String event, String value) {
        Log.i(TAG, event + "=" + value);
    }

    public static void logAdStatus(AdUnits unit, LoadStatus status) {
        // The unit's enum constant name is lowercased into the event name, and the status's
        // constant name becomes the value.
        logEvent("ad_status_" + unit.name().toLowerCase(), status.name());
    }

    public static void logAdImpression(String type, String requestId) {
        logEvent("ad_impression_" + type, requestId);
    }

    public static void logAdClick(String type, String requestId) {
        logEvent("ad_click_" + type, requestId);
    }

    public static void logAdLoad(String unit, boolean loaded) {
        logEvent("ad_load_" + unit, String.valueOf(loaded));
    }

    public static void logAdSources(String adUnitId, String sources) {
        logEvent("ad_sources_" + adUnitId, sources);
    }

    public static void logAdShown(String source, String adUnitId) {
        logEvent("ad_shown_" + source, adUnitId);
    }

    public static void logActivityShown(String activity) {
        logEvent("ad_activity_shown", activity);
    }
}
