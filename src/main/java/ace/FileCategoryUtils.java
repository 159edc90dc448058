package ace;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Kinds of files, told apart by their extensions. */
public class FileCategoryUtils {
    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "mid", "midi", "opus", "wma"));
    static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "mkv", "avi", "3gp", "mov", "webm", "flv", "wmv", "m4v", "ts", "mpg", "mpeg"));

    /** The extension of a file item in lower case; "" for a folder or a name without one. */
    static String extensionOf(FileItem2 file) {
        if (file == null || file.getFileType().isDirectory()) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImage(FileItem2 file) {
        return IMAGES.contains(extensionOf(file));
    }

    public static boolean isAudioFile(FileItem2 file) {
        return AUDIO.contains(extensionOf(file));
    }
}
