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
        logEvent("ad_status_" + unit.name().toLowerCase(), status.name());
    }
}
