package ace;

import android.net.Uri;

import java.io.File;

/** The Uri a gallery item is shown from. */
public class UriResolver {

    /** The item's file, or its URL; null for a file that is gone. */
    public static Uri resolve(GalleryItem item) {
        if (item.isRemote()) {
            return Uri.parse(item.getPath());
        }
        File file = new File(item.getPath());
        return file.exists() ? Uri.fromFile(file) : null;
    }
}
