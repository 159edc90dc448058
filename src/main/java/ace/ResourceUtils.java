package ace;

import android.content.res.Configuration;
import android.content.res.Resources;

public class ResourceUtils {
    /**
     * Landscape grids drop columns from the count that would fit. A screen that is not of the
     * long (wide) aspect has less spare width and loses one column; a long screen loses two.
     */
    public static boolean reduceSpanByOne() {
        int longMask = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        return longMask != Configuration.SCREENLAYOUT_LONG_YES;
    }
}
