package ace;

import android.net.Uri;

import java.io.File;
import java.util.Locale;

/** Checks on paths and URI strings. */
public class UriPathUtils {
    /** True for a location that can't take new files: a scheme's location or a folder not writable. */
    public static boolean isReadOnlyPath(String path) {
        return path == null || path.contains("://") || !new File(path).canWrite();
    }

    /** A path of a virtual location ("pic://", "music:///...", "usb://..."), not of a folder on disk. */
    public static boolean isVirtualPath(String path) {
        return path != null && path.contains("://");
    }

    /** True for a "content://" or "file://" URI in place of a path. */
    public static boolean isUriString(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        return lower.startsWith("content://") || lower.startsWith("file://");
    }

    /** The URI string with its scheme in lower case. */
    public static String toUriString(String text) {
        return Uri.parse(text).normalizeScheme().toString();
    }
}
