package ace;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Loader options for the thumbnails of media folders. */
public class ThumbnailHelper {
    /**
     * Options for the cover of the folder at path: kept in memory and on disk, the folder's path
     * handed to the loader's downloader.
     */
    public static DisplayImageOptions getOptions(String path) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .extraForDownloader(path).build();
    }
}
