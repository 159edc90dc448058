package ace;

/** File display settings. */
public class FileUtils {
    /** Whether image grids hide the names of files (setting "key_hide_file_name"). */
    public static boolean isFileNameHidden() {
        return Prefs.getInstance().getBoolean("key_hide_file_name", false);
    }

    /** Whether the recent list shows pictures and videos as a grid of thumbnails. */
    public static boolean isImageMode() {
        return Prefs.getInstance().getBoolean("key_recent_image_mode", true);
    }

    /** The icon (drawable resource) of the item's type: a folder or a file. */
    public static int getFileType(FileItem2 item) {
        return item.getFileType().isDirectory() ? com.vallenix.ex.file.manager.R.drawable.page_ic_folder
                : com.vallenix.ex.file.manager.R.drawable.page_ic_file;
    }

    /** Pictures and videos have thumbnails of their own. */
    public static boolean isThumbnailSupported(FileItem2 item) {
        return FileMediaUtils.isImageFile(item.getPath()) || FileMediaUtils.isVideoFile(item.getPath());
    }

    /** The type icon of a file with the icon key (NameUtils.getIconKey): a folder for no extension, else a file. */
    public static android.graphics.drawable.Drawable getIcon(String key) {
        return androidx.core.content.ContextCompat.getDrawable(com.vallenix.fileexplorer.App.getAppContext(),
                key.isEmpty() ? com.vallenix.ex.file.manager.R.drawable.page_ic_folder : com.vallenix.ex.file.manager.R.drawable.page_ic_file);
    }
}
