package ace;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Hands out the shared Universal-Image-Loader instance once it has been initialised with a
 * configuration; before that there is nothing to pause or resume, so it gives null.
 */
public class ImageLoaderHolder {
    public static ImageLoader getInstance() {
        ImageLoader loader = ImageLoader.getInstance();
        return loader.isInited() ? loader : null;
    }
}
