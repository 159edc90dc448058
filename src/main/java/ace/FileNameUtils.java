package ace;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageVolume;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Names of paths, and kinds of locations told apart by their paths: storage roots and the app's own schemes. */
public class FileNameUtils {
    /** The camouflage pages: files whose content is of the kind while their name says otherwise. */
    public static final String CAMOUFLAGE_PICTURE = "cleaner_camouflage_picture://";
    public static final String CAMOUFLAGE_VIDEO = "cleaner_camouflage_video://";
    public static final String CAMOUFLAGE_AUDIO = "cleaner_camouflage_audio://";
    public static final String APP_ROOT = "app://";

    /** The last segment of the path ("a.txt" of "/sdcard/a.txt"); null for null. */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension of a file name without its dot ("pdf" of "a.pdf"); "" for a name without one. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isAppPath(String path) {
        return path.startsWith(APP_ROOT);
    }

    public static boolean isImagePath(String path) {
        return CAMOUFLAGE_PICTURE.equals(path) || PathUtils.isImagePath(path);
    }

    public static boolean isVideoPath(String path) {
        return CAMOUFLAGE_VIDEO.equals(path) || PathUtils.isVideoPath(path);
    }

    public static boolean isMoviePath(String path) {
        return path.startsWith("movie://");
    }

    public static boolean isMusicPath(String path) {
        return FileTypeUtils.isMusicPath(path);
    }

    public static boolean isAudioPath(String path) {
        return CAMOUFLAGE_AUDIO.equals(path) || path.startsWith("audio://");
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
