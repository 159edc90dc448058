package ace;

import android.graphics.Bitmap;

import com.vallenix.fileexplorer.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** File display settings, and the app's cache of saved pictures. */
public class FileUtils {
    /** Whether image grids hide the names of files (setting "key_hide_file_name"). */
    public static boolean isFileNameHidden() {
        return Prefs.getInstance().getBoolean("key_hide_file_name", false);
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
