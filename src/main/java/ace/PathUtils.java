package ace;

import android.net.Uri;

import java.io.File;

/** Kinds of media and device locations, told apart by their paths. */
public class PathUtils {
    /** The video root: the folders of the storage that hold videos. */
    public static final String VIDEO_ROOT = "video://";
    /** Every video of the storage. */
    public static final String VIDEO_LIBRARY = "video://all";
    /** The stream page: a URL entry and the streams played before. */
    public static final String VIDEO_STREAM = "video://stream";
    /** A USB storage device: "usb://" + device name + path on the device. */
    public static final String USB_ROOT = "usb://";

    public static boolean isImagePath(String path) {
        return path.startsWith(FileTypeUtils.IMAGE_ROOT);
    }

    public static boolean isVideoPath(String path) {
        return path.startsWith(VIDEO_ROOT);
    }

    public static boolean isVideoFolderListPath(String path) {
        return VIDEO_ROOT.equals(path);
    }

    public static boolean isVideoLibraryPath(String path) {
        return VIDEO_LIBRARY.equals(path);
    }

    /** The videos of one folder: "video://" followed by the folder's path. */
    public static boolean isVideoBucketPath(String path) {
        return path.startsWith(VIDEO_ROOT + "/");
    }

    /** A list of video files (rather than of folders). */
    public static boolean isVideoFileListPath(String path) {
        return isVideoLibraryPath(path) || isVideoBucketPath(path);
    }

    public static boolean isVideoStreamPath(String path) {
        return VIDEO_STREAM.equals(path);
    }

    /**
     * The location above: the video root above every other video location, the parent folder of
     * a local path; null at the top.
     */
    public static String getParentPath(String path) {
        if (isVideoPath(path)) {
            return isVideoFolderListPath(path) ? null : VIDEO_ROOT;
        }
        return new File(path).getParent();
    }

    /** Where a download into the target is written until it is complete. */
    public static File getPartialFile(String target) {
        return new File(target + ".partial");
    }

    /** The path without doubled or trailing separators. */
    public static String normalize(String path) {
        return new File(path).getPath();
    }

    /** The file that a stream of the app's loopback server serves: its URL's path (the URL, or only its path). */
    public static String toLocalPath(String url) {
        if (url.startsWith("http://")) {
            int slash = url.indexOf('/', "http://".length());
            return slash < 0 ? "/" : url.substring(slash);
        }
        return url;
    }

    public static boolean isUsbPath(String path) {
        return path.startsWith(USB_ROOT);
    }

    /** The scheme of a location ("mega" of "mega://..."); null for a plain path. */
    public static String getScheme(String path) {
        int end = path.indexOf("://");
        return end < 0 ? null : path.substring(0, end);
    }

    /**
     * A location on a server: "scheme://user:password@/path", the user and password encoded, so
     * that any email and password fit.
     */
    public static String buildPath(String scheme, String user, String password, String path) {
        return scheme + "://" + Uri.encode(user) + ":" + Uri.encode(password) + "@" + path;
    }

    /** The user, password and path on the server of a location that buildPath made. */
    private static String[] serverParts(String path) {
        String rest = path.substring(path.indexOf("://") + 3);
        int at = rest.indexOf('@');
        String[] user = rest.substring(0, at).split(":", 2);
        return new String[] {Uri.decode(user[0]), Uri.decode(user[1]), rest.substring(at + 1)};
    }

    public static String getUser(String path) {
        return serverParts(path)[0];
    }

    public static String getPassword(String path) {
        return serverParts(path)[1];
    }

    public static String getServerPath(String path) {
        return serverParts(path)[2];
    }
}
