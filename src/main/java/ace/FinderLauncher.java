package ace;

import android.app.Activity;

/**
 * Opens the finder ("finder://"). That screen is not in this slice, so no tile of the tools grid
 * has its id and this opens nothing.
 */
public class FinderLauncher {
    private static final FinderLauncher INSTANCE = new FinderLauncher();

    public static FinderLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Activity activity) {
    }
}
