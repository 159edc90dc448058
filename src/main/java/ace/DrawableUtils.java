package ace;

import android.content.Context;
import android.util.TypedValue;

/** Values of the current theme's attributes. */
public class DrawableUtils {
    /** The colour a theme attribute holds, directly or through a colour resource. */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** The resource a theme attribute points at. */
    public static int getAttrResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, false);
        return value.data;
    }
}
