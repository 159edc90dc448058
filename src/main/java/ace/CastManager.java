package ace;

import android.content.Context;

import castruntime.CastRuntime;

/** The app's front over the Google Cast framework. */
public class CastManager {
    private static final CastManager INSTANCE = new CastManager();

    public static CastManager getInstance() {
        return INSTANCE;
    }

    /** Whether the Cast runtime of Google Play services is on this device. */
    public boolean isCastAvailable(Context context) {
        return CastRuntime.isInstalled();
    }
}
