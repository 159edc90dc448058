package ace;

import android.net.Uri;

/** Kinds of locations, told apart by their paths. */
public class FileTypeUtils {

    private static boolean isUnder(String path, String dir) {
        return path.equals(dir) || path.startsWith(dir + "/");
    }

    /** A virtual location such as "favorite://": a scheme other than "file://". */
    public static boolean isSpecialPath(String path) {
        return path.contains("://") && !needsPathConversion(path);
    }

    /** A "file://" URI, which is opened as the plain path it names. */
    public static boolean needsPathConversion(String path) {
        return path.startsWith("file://");
    }

    public static String convertPath(String path) {
        return Uri.parse(path).getPath();
    }

    /** Other apps' folders on a storage volume: .../Android/data and .../Android/obb. */
    public static boolean isProtectedPath(String path) {
        return path.matches(".*/Android/(data|obb)(/.*)?");
    }

    /** Apps' private data on the device: /data. */
    public static boolean isRestrictedPath(String path) {
        return isUnder(path, "/data");
    }

    /** Kernel and device folders: /proc, /sys, /dev. */
    public static boolean isPrivilegedPath(String path) {
        return isUnder(path, "/proc") || isUnder(path, "/sys") || isUnder(path, "/dev");
    }

    /** The system's own files: /system, /vendor, /product. */
    public static boolean isSystemPath(String path) {
        return isUnder(path, "/system") || isUnder(path, "/vendor") || isUnder(path, "/product");
    }
}
