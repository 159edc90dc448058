package ace;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.content.res.ResourcesCompat;

/** Values of the current theme's attributes, backgrounds built in code from them, and drawables. */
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

    /** A shape of the colour the theme attribute holds, its corners rounded by radiusDp. */
    public static Drawable createRoundedBackground(Context context, int attr, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getAttrColor(context, attr));
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /** A list selector: the theme's highlight colour while a row is pressed. */
    public static Drawable createListSelector(Context context) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed},
                new ColorDrawable(getAttrColor(context, android.R.attr.colorControlHighlight)));
        selector.addState(new int[0], new ColorDrawable(0));
        return selector;
    }

    /** The resource a theme attribute points at; -1 when the theme has none. */
    public static int resolveResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : -1;
    }

    /**
     * A pressed/normal background: each state is {colour attribute, corner radius in dp}, no pressed state when null, a
     * rounded rectangle of the theme's colour.
     */
    public static StateListDrawable createSelector(Context context, int[] pressed, int[] normal) {
        StateListDrawable selector = new StateListDrawable();
        if (pressed != null) {
            selector.addState(new int[]{android.R.attr.state_pressed}, rounded(context, pressed));
        }
        selector.addState(new int[0], rounded(context, normal));
        return selector;
    }

    private static GradientDrawable rounded(Context context, int[] state) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(ResourceUtils.resolveColor(context, state[0]));
        d.setCornerRadius(ViewImageUtils.dip2px(context, state[1]));
        return d;
    }

    /** A drawable resource tinted with a colour resource. */
    public static Drawable tint(int drawableRes, int colorRes) {
        Context context = com.vallenix.fileexplorer.App.getAppContext();
        Drawable d = getDrawable(context.getResources(), drawableRes).mutate();
        d.setTint(context.getColor(colorRes));
        return d;
    }

    /** The drawable, mutated, tinted with a colour. */
    public static Drawable tint(Drawable drawable, int color) {
        Drawable d = drawable.mutate();
        d.setTint(color);
        return d;
    }

    /** A seek bar's track: the theme's accent over a faded track. */
    public static Drawable createProgressDrawable(Context context) {
        GradientDrawable track = new GradientDrawable();
        track.setColor(0x40808080);
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(getAttrColor(context, androidx.appcompat.R.attr.colorAccent));
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
