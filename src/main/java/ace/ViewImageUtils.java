package ace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewImageUtils {
    /** A tinted copy of the drawable. */
    public static android.graphics.drawable.Drawable tintDrawable(android.graphics.drawable.Drawable drawable, int color) {
        android.graphics.drawable.Drawable tinted = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /** Draws the view as it is now into a bitmap of its size. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A copy of the bitmap scaled to 160dp wide; the source is recycled if asked. */
    public static Bitmap createThumbnail(Context context, Bitmap source, boolean recycleSource) {
        int width = dip2px(context, 160);
        int height = Math.max(1, source.getHeight() * width / Math.max(1, source.getWidth()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(source, width, height, true);
        if (recycleSource && thumbnail != source) {
            source.recycle();
        }
        return thumbnail;
    }

    /** dp to whole pixels on the context's screen, rounded. */
    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
