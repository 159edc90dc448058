package ace;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vallenix.fileexplorer.App;

public class ResourceUtils {
    /**
     * Landscape grids drop columns from the count that would fit. A screen that is not of the
     * long (wide) aspect has less spare width and loses one column; a long screen loses two.
     */
    public static boolean reduceSpanByOne() {
        int longMask = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        return longMask != Configuration.SCREENLAYOUT_LONG_YES;
    }

    /** The colour a theme attribute of the context's theme holds (the default colour of a colour list). */
    public static int resolveColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[] { attr });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /** The theme's touch feedback background for list rows. */
    public static Drawable getItemBackground(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    /** A rounded background in the colour of a theme attribute: {@code spec} is {attr, corner radius in dp}. */
    public static Drawable createBackground(Context context, Drawable base, int[] spec) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(resolveColor(context, spec[0]));
        drawable.setCornerRadius(spec[1] * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /** A copy of the drawable resource tinted with the colour. */
    public static Drawable tintDrawable(int resId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(App.getAppContext(), resId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
