package ace;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Puts a native ad into its container, in the layout its config names. No ad SDK is linked, so
 * no AdSource is ever loaded and there is nothing to put in.
 */
public class AdRenderer {
    public static void render(Context context, AdSource ad, ViewGroup container, AdConfig config) {
    }
}
