package ace;

import android.content.Context;

/** Sets up the cloud drive SDKs for the app, then calls back. */
public class DriveInitializer {
    public static void initialize(Context context, FinishHelperCallback callback) {
        new MegaInitializer().initialize();
        callback.run();
    }
}
