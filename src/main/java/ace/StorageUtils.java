package ace;

import android.os.Environment;

import com.vallenix.fileexplorer.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    /** The root of the primary external storage. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Bytes in use on the primary external storage. */
    public static long getStorageSize() {
        File root = Environment.getExternalStorageDirectory();
        return root.getTotalSpace() - root.getFreeSpace();
    }

    /**
     * The roots of every mounted external storage volume (internal storage, SD cards, USB), read
     * off the app's per-volume folders ".../Android/data/<package>/files".
     */
    public static List<String> getExternalStoragePaths() {
        List<String> roots = new ArrayList<>();
        for (File dir : App.getAppContext().getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            if (end > 0) {
                roots.add(path.substring(0, end));
            }
        }
        return roots;
    }
}
