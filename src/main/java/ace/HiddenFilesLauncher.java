package ace;

import android.app.Activity;

/**
 * Opens the list of hidden files. That screen is not in this slice, so no tile of the tools grid
 * has the id "hideList" and this opens nothing.
 */
public class HiddenFilesLauncher {
    public static void open(Activity activity) {
    }
}
