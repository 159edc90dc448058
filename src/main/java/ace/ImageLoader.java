package ace;

import android.widget.ImageView;

/**
 * The app's image loader. Pictures go through the shared Universal-Image-Loader instance (the
 * one ExImageLoadPauseListener pauses while a list scrolls).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Cancels a pending load into the view, so a recycled view does not get an old picture. */
    public void cancel(ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader loader = ImageLoaderHolder.getInstance();
        if (loader != null) {
            loader.cancelDisplayTask(view);
        }
    }
}
