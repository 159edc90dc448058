package ace;

import android.graphics.Bitmap;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileprovider.error.FileProviderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** File display settings, the kinds and listings of local files, and the app's cache of saved pictures. */
public class FileUtils {
    /** Pictures and videos get a thumbnail of their own. */
    public static boolean supportsThumbnail(FileItem2 file) {
        int kind = FileTypeUtils.getFileKind(file.getAbsolutePath());
        return !file.getFileType().isFolder() && (kind == 1 || kind == 2);
    }

    /** The icon of the file's kind. */
    public static int getFileType(FileItem2 file) {
        if (file.getFileType().isFolder()) return R.drawable.page_ic_folder;
        switch (FileTypeUtils.getFileKind(file.getAbsolutePath())) {
            case 1: return R.drawable.ic_outer_image;
            case 2: return R.drawable.ic_outer_video;
            case 3: return R.drawable.ic_outer_audio;
            default: return R.drawable.page_ic_file;
        }
    }

    /** The entries of a local folder that the filter takes. */
    public static List<FileItem2> listFiles(String path, FileFilter filter) throws FileProviderException {
        File[] files = new File(path).listFiles();
        if (files == null) {
            throw new FileProviderException(path);
        }
        List<FileItem2> items = new ArrayList<>();
        for (File file : files) {
            FileItem2 item = new FileItem2(file);
            if (filter == null || filter.accept(item)) items.add(item);
        }
        return items;
    }

    /** Other apps' folders (Android/data, Android/obb), which open as a listing of their own. */
    public static boolean isSpecialDir(String path) {
        return FileTypeUtils.isProtectedPath(path);
    }

    /** Whether image grids hide the names of files (setting "key_hide_file_name"). */
    public static boolean isFileNameHidden() {
        return Prefs.getInstance().getBoolean("key_hide_file_name", false);
    }

    /** Whether the recent list shows pictures and videos as a grid of thumbnails. */
    public static boolean isImageMode() {
        return Prefs.getInstance().getBoolean("key_recent_image_mode", true);
    }

    /** The type icon of a file with the icon key (NameUtils.getIconKey): a folder for no extension, else a file. */
    public static android.graphics.drawable.Drawable getIcon(String key) {
        return androidx.core.content.ContextCompat.getDrawable(com.vallenix.fileexplorer.App.getAppContext(),
                key.isEmpty() ? com.vallenix.ex.file.manager.R.drawable.page_ic_folder : com.vallenix.ex.file.manager.R.drawable.page_ic_file);
    }

    /** The folder where the video player keeps its thumbnails. */
    public static File baseDirectory() {
        return new File(App.getInstance().getCacheDir(), "thumbnails");
    }

    /** Saves the bitmap as a JPEG in the folder; its path, or null when it can't be written. */
    public static String saveBitmap(File dir, Bitmap bitmap, int quality) {
        File file = new File(dir, System.nanoTime() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
