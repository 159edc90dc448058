/*
 * Maps a category key to a CategoryItem built from the public storage folders listed for it,
 * keeping only the folders that exist. An item is made on its first request and cached by key, so
 * later calls return the same item with the folder list it had then. DCIM is listed under both
 * image and video.
 */
package ace;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file categories ("image", "video", "music", "document"), each with the shared folders that
 * usually hold its files.
 */
public class CategoryManager {
    private final Context context;
    private final Map<String, CategoryItem> items = new HashMap<>();

    public CategoryManager(Context context) {
        this.context = context;
    }

    /**
     * null marks an unknown key; getCategoryItem then returns null and stores nothing.
     */
    private static String[] folderNames(String key) {
        switch (key) {
            case "image":
                return new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES};
            case "video":
                return new String[] {Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM};
            case "music":
                return new String[] {Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PODCASTS,
                        Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
            case "document":
                return new String[] {Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_DOWNLOADS};
            default:
                return null;
        }
    }

    /** The category, with those of its folders that exist; null for an unknown key. */
    public CategoryItem getCategoryItem(String key) {
        CategoryItem item = items.get(key);
        if (item == null) {
            String[] names = folderNames(key);
            if (names == null) {
                return null;
            }
            List<File> folders = new ArrayList<>();
            for (String name : names) {
                File folder = Environment.getExternalStoragePublicDirectory(name);
                // A missing folder is dropped, so a category can end up with fewer folders or
                // none. For example, on a device without a Podcasts folder, music keeps the other
                // four.
                if (folder.isDirectory()) {
                    folders.add(folder);
                }
            }
            item = new CategoryItem(context, folders);
            items.put(key, item);
        }
        return item;
    }
}
