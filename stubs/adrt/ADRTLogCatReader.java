package adrt;

import android.content.Context;

/**
 * Stand-in for AIDE's debugging runtime (it reads the log for the IDE named by the package). No IDE
 * is attached here: it does nothing.
 */
public class ADRTLogCatReader {
    public static void onContext(Context context, String idePackage) {
    }
}
