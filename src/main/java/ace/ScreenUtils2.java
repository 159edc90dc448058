package ace;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils2 {
    /** True for large and extra-large screens (tablets). */
    public static boolean isLargeScreenDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
