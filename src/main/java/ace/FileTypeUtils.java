package ace;

import android.content.Context;
import android.net.Uri;

import com.vallenix.fileexplorer.AceOpenFileProvider;

import java.io.File;

/** Kinds of locations, told apart by their paths. */
public class FileTypeUtils {
    /** A temporary file, by its name's ending. */
    public static boolean isTempFile(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".tmp") || lower.endsWith(".temp");
    }

    public static boolean isLogFile(String name) {
        return name.toLowerCase().endsWith(".log");
    }


    /** A card's location of music: its path's scheme. */
    public static boolean isMusicCategory(String path) {
        return path != null && isMusicPath(path);
    }

    /**
     * The rank of a file's kind, by its extension: 1 picture, 2 video, 3 audio, 4 document,
     * 5 APK, 6 archive, 0 other.
     */
    public static int getFileKind(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
        String[][] kinds = {{"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic"}, {"mp4", "mkv", "avi", "mov", "3gp", "webm"},
                {"mp3", "wav", "flac", "aac", "ogg", "m4a"}, {"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "md"},
                {"apk"}, {"zip", "rar", "7z", "tar", "gz"}};
        for (int i = 0; i < kinds.length; i++) {
            if (java.util.Arrays.asList(kinds[i]).contains(ext)) return i + 1;
        }
        return 0;
    }

    private static boolean isUnder(String path, String dir) {
        return path.equals(dir) || path.startsWith(dir + "/");
    }

    /** A location of a scheme ("mega://...") rather than a local path. */
    public static boolean isVirtualPath(String path) {
        return path.contains("://");
    }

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

    /** The image root: the albums, i.e. the folders of the storage that hold pictures. */
    public static final String IMAGE_ROOT = "pic://";
    /** The music root: the folders of the storage that hold audio files. */
    public static final String MUSIC_ROOT = "music://";

    public static boolean isImageRootPath(String path) {
        return IMAGE_ROOT.equals(path);
    }

    /** The albums: shown at the image root. */
    public static boolean isImageAlbumsPath(String path) {
        return IMAGE_ROOT.equals(path);
    }

    /** The pictures of one folder: "pic://" followed by the folder's path. */
    public static boolean isImageCategoryPath(String path) {
        return path.startsWith(IMAGE_ROOT + "/");
    }

    /** Where going up from an image location leads instead of its parent: the albums. */
    public static String getRedirectPath(String path) {
        return isImageCategoryPath(path) ? IMAGE_ROOT : null;
    }

    public static boolean isMusicPath(String path) {
        return path.startsWith(MUSIC_ROOT);
    }

    public static boolean isMusicRootPath(String path) {
        return MUSIC_ROOT.equals(path);
    }

    /** The music folders (buckets): shown at the music root. */
    public static boolean isMusicBucketPath(String path) {
        return MUSIC_ROOT.equals(path);
    }

    /** The tracks of one folder: "music://" followed by the folder's path. */
    public static boolean isMusicListPath(String path) {
        return path.startsWith(MUSIC_ROOT + "/");
    }

    /** Where going up from a music location leads: the music folders from a track list. */
    public static String resolveMusicPath(String path) {
        return isMusicListPath(path) ? MUSIC_ROOT : null;
    }

    /** The last segment of a path. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The folder holding a path: "/a" for "/a/b", "/" for "/b". */
    public static String getParentPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    /** A plain absolute path, no URI. */
    public static boolean isFilePath(String path) {
        return path.startsWith("/");
    }

    /** The path a file URI or a content URI of the app's provider stands for; null for others. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = AceOpenFileProvider.getFile(uri);
        return file != null ? file.getAbsolutePath() : null;
    }

    /** The categories of the camouflage list: its path; disguised audio has no picture to show. */
    public static boolean isVideoCategory(String category) {
        return FileNameUtils.isVideoPath(category);
    }

    public static boolean isImageCategory(String category) {
        return FileNameUtils.isImagePath(category);
    }

    public static boolean isOtherCategory(String category) {
        return FileNameUtils.isAudioPath(category);
    }

    /** The camouflage tools of the tools grid: their ids are the camouflage pages' paths. */
    public static boolean isPictureCamouflage(String id) {
        return FileNameUtils.CAMOUFLAGE_PICTURE.equals(id);
    }

    public static boolean isVideoCamouflage(String id) {
        return FileNameUtils.CAMOUFLAGE_VIDEO.equals(id);
    }

    public static boolean isMediaCamouflage(String id) {
        return FileNameUtils.CAMOUFLAGE_AUDIO.equals(id);
    }

    /** A tool that only premium users open: the media camouflage. */
    public static boolean isVipTool(String id) {
        return isMediaCamouflage(id);
    }
}
