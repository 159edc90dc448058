package ace;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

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

    /**
     * A background of the theme's colours, {attr, corner radius in dp} each: the pressed one while
     * pressed, else the normal one.
     */
    public static android.graphics.drawable.StateListDrawable createStateList(Context context, int[] normal, int[] pressed) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, roundedShape(context, pressed));
        drawable.addState(new int[0], roundedShape(context, normal));
        return drawable;
    }

    private static Drawable roundedShape(Context context, int[] attrAndRadius) {
        android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
        shape.setColor(resolveColor(context, attrAndRadius[0]));
        shape.setCornerRadius(attrAndRadius[1] * context.getResources().getDisplayMetrics().density);
        return shape;
    }

    /** The theme's touch feedback background for list rows. */
    public static Drawable getItemBackground(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    /** A copy of the drawable resource tinted with the colour. */
    public static Drawable tintDrawable(int resId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(App.getAppContext(), resId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
