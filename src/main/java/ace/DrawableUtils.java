package ace;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class DrawableUtils {
    /** A drawable resource of the app's resources. */
    public static Drawable getDrawable(Resources resources, int resId) {
        return ResourcesCompat.getDrawable(resources, resId, null);
    }

    /** A copy of the drawable drawn faded, as a disabled control shows it. */
    public static Drawable toDisabled(Drawable drawable) {
        Drawable disabled = drawable.mutate();
        disabled.setAlpha(77);
        return disabled;
    }
}
