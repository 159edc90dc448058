package ace;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The gallery's items: the pictures of the opened picture's folder, by name. */
public class GalleryItemSource {
    private final List<GalleryItem> items = new ArrayList<>();

    /** A path that is no picture in a readable folder (a cast URL) is the only item. */
    public GalleryItemSource(String openedPath) {
        File[] files = new File(openedPath).getAbsoluteFile().getParentFile().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) {
                    items.add(new GalleryItem(file.getPath()));
                }
            }
        }
        if (indexOf(openedPath) < 0) {
            items.clear();
            items.add(new GalleryItem(openedPath));
        }
    }

    private static boolean isImage(String name) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name)).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null && type.startsWith("image/");
    }

    public int getCount() {
        return items.size();
    }

    public GalleryItem getItem(int position) {
        return items.get(position);
    }

    /** The position of the item of that path; -1 if none. */
    public int indexOf(String path) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public void remove(int position) {
        items.remove(position);
    }
}
