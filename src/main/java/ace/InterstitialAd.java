package ace;

import android.app.Activity;

import com.github.ads.AdUnits;
import com.github.ads.LoadStatus;

/**
 * A full-screen ad of one placement. The ad network SDK is not linked in this build, so no ad
 * ever loads: {@link #isLoaded()} stays false and the screens that wait for one carry on.
 */
public class InterstitialAd {
    public interface LoadListener {
        void on(LoadStatus status);
    }

    private final Activity activity;
    private final AdUnits unit;
    private LoadListener loadListener;
    private boolean loaded;

    public InterstitialAd(Activity activity, AdUnits unit) {
        this.activity = activity;
        this.unit = unit;
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(InterstitialCallback callback) {
        if (!loaded || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    }

    public void destroy() {
        loadListener = null;
        loaded = false;
    }
}
