/*
 * Rotates every bitmap by a fixed number of degrees, ignores the requested output size, and adds
 * the degrees to Glide's disk cache key.
 */
package ace;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** A Glide transformation that turns the picture by the given degrees. */
public class RotationTransform extends BitmapTransformation {
    private final int degrees;

    public RotationTransform(int degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.rotateImage(toTransform, degrees);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The degrees are part of the key, so a 90-degree and a 180-degree rotation of the same
        // image are cached as separate results and one is never served for the other.
        messageDigest.update(("ace.RotationTransform" + degrees).getBytes(StandardCharsets.UTF_8));
    }
}
