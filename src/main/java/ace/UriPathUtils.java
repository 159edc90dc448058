package ace;

public class UriPathUtils {
    /** A path of a virtual location ("pic://", "music:///...", "usb://..."), not of a folder on disk. */
    public static boolean isVirtualPath(String path) {
        return path != null && path.contains("://");
    }
}
