package ace;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** A copy of the bitmap scaled to the width, its proportions kept. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
    }
}
