package ace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** Values of the current theme's attributes, and drawables. */
public class DrawableUtils {
    /** A drawable resource of the app's resources. */
    public static Drawable getDrawable(Resources resources, int resId) {
        return ResourcesCompat.getDrawable(resources, resId, null);
    }

    /** The drawable drawn faded, as a disabled control shows it. */
    public static Drawable toDisabled(Drawable drawable) {
        Drawable disabled = drawable.mutate();
        disabled.setAlpha(77);
        return disabled;
    }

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
