package ace;

import android.content.Context;

/** Screen size classes. */
public class DensityUtils2 {
    /** A screen whose shorter side is at least 600dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
