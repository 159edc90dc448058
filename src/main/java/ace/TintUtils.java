/*
 * Tints drawable resources using the app-wide context, so callers need no context of their own.
 */
package ace;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vallenix.fileexplorer.App;

public class TintUtils {
    /** The drawable, mutated, tinted with the colour resource. */
    public static Drawable getTintedDrawable(int drawableRes, int colorRes) {
        // mutate() keeps the tint off other drawables that share this resource's state.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(App.getAppContext(), drawableRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(App.getAppContext(), colorRes));
        return drawable;
    }
}
