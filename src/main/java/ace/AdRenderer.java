package ace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/** Puts a native ad into its container, in the layout its config names. */
public class AdRenderer {
    public static void render(Context context, AdSource ad, ViewGroup container, AdConfig config) {
        if (config instanceof AdmobAds.LayoutConfig) {
            LayoutInflater.from(context).inflate(((AdmobAds.LayoutConfig) config).layout, container, true);
        }
    }
}
