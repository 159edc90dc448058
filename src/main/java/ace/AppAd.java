package ace;

import android.app.Activity;

/** A loaded full-screen ad of one source, ready to show over an activity. */
public interface AppAd {
    boolean isReady();

    void show(Activity activity);

    void setShowListener(AdShowListener listener);

    String getSourceName();

    String getAdUnitId();
}
