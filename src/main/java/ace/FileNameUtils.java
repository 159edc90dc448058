package ace;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageVolume;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Tests and names of the paths the app shows: storage roots and its own path schemes. */
public class FileNameUtils {
    public static final String APP_ROOT = "app://";

    public static boolean isAppPath(String path) {
        return path.startsWith(APP_ROOT);
    }

    public static boolean isImagePath(String path) {
        return PathUtils.isImagePath(path);
    }

    public static boolean isVideoPath(String path) {
        return PathUtils.isVideoPath(path);
    }

    public static boolean isMoviePath(String path) {
        return path.startsWith("movie://");
    }

    public static boolean isMusicPath(String path) {
        return FileTypeUtils.isMusicPath(path);
    }

    public static boolean isAudioPath(String path) {
        return path.startsWith("audio://");
    }

    public static boolean isDocumentPath(String path) {
        return path.startsWith("doc://");
    }

    public static boolean isApkPath(String path) {
        return path.startsWith("apk://");
    }

    public static boolean isArchivePath(String path) {
        return path.startsWith("zip://");
    }

    public static boolean isRecentPath(String path) {
        return path.startsWith("recent://");
    }

    public static boolean isLocalPath(String path) {
        return PathChecker.isLocalPath(path);
    }

    /** The roots of the mounted storage volumes, the primary one first. */
    public static List<String> getStorageRoots() {
        return StorageUtils.getExternalStoragePaths();
    }

    /** What can be analysed: each storage root, then the installed apps. */
    public static List<String> getAnalysisPaths() {
        List<String> paths = new ArrayList<>(getStorageRoots());
        paths.add(APP_ROOT);
        return paths;
    }

    /** Any storage volume but the primary one (an SD card or a USB stick). */
    public static boolean isExternalStorage(String root) {
        return !root.equals(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static String getStorageName(String root) {
        return isExternalStorage(root) ? new File(root).getName() : App.getInstance().getString(R.string.analysis_internal_storage);
    }

    /** A removable volume mounted as a USB stick (its mount point names it so). */
    public static boolean isUsbStorage(Context context, String root) {
        StorageVolume volume = context.getSystemService(android.os.storage.StorageManager.class).getStorageVolume(new File(root));
        return volume != null && volume.isRemovable() && root.toLowerCase().contains("usb");
    }
}
