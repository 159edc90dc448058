package ace;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.widget.ImageView;

/**
 * The app's image loader. Pictures go through the shared Universal-Image-Loader instance (the
 * one ExImageLoadPauseListener pauses while a list scrolls).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /** The view tag that tells whether the loader fills the view (false: its owner sets the picture). */
    public static final int TAG_KEY = com.vallenix.ex.file.manager.R.id.image_loader_tag;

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

    /** Shows the placeholder, then the thumbnail the request draws. */
    public void load(ImageView view, android.graphics.drawable.Drawable placeholder, ThumbnailRequest request) {
        view.setTag(TAG_KEY, true);
        view.setImageDrawable(placeholder);
        request.draw(view);
    }

    /** Draws the thumbnail the request asks for into the view. */
    public static void display(ThumbnailRequest request, ImageView view) {
        request.draw(view);
    }

    /** The file's thumbnail when it has one, else the icon of its kind. */
    public static void load(FileItem2 file, ImageView view) {
        if (FileUtils.supportsThumbnail(file)) {
            loadThumbnail(file.getAbsolutePath(), view, file, FileUtils.getFileType(file), true);
        } else {
            loadTypeIcon(FileUtils.getFileType(file), view, file);
        }
    }

    public static void loadInto(FileItem2 file, ImageView view) {
        load(file, view);
    }

    public static void loadFileIcon(FileItem2 file, ImageView view) {
        load(file, view);
    }

    public static void loadTypeIcon(int iconRes, ImageView view, FileItem2 file) {
        view.setImageResource(iconRes);
    }

    /**
     * Shows the placeholder in the view, then the picture at uri (a local path or a URI that
     * Universal-Image-Loader reads); the loader keeps it in memory and, if asked, on disk.
     */
    public static void loadThumbnail(String uri, ImageView view, FileItem2 item, int placeholderRes, boolean cacheOnDisk) {
        loadThumbnail(uri, view, item, placeholderRes,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(cacheOnDisk).build());
    }

    /** As above, with the loader options of the kind of picture (ThumbnailHelper.getOptions). */
    public static void loadThumbnail(String uri, ImageView view, FileItem2 item, int placeholderRes, DisplayImageOptions options) {
        view.setImageResource(placeholderRes);
        com.nostra13.universalimageloader.core.ImageLoader loader = ImageLoaderHolder.getInstance();
        if (loader == null) {
            return;
        }
        DisplayImageOptions withPlaceholder = new DisplayImageOptions.Builder().cloneFrom(options)
                .showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes).build();
        loader.displayImage(uri.startsWith("/") ? "file://" + uri : uri, view, withPlaceholder);
    }
}
