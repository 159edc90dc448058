package ace;

/** Names of paths, and kinds of locations told apart by their paths. */
public class FileNameUtils {
    /** The camouflage pages: files whose content is of the kind while their name says otherwise. */
    public static final String CAMOUFLAGE_PICTURE = "cleaner_camouflage_picture://";
    public static final String CAMOUFLAGE_VIDEO = "cleaner_camouflage_video://";
    public static final String CAMOUFLAGE_AUDIO = "cleaner_camouflage_audio://";

    /** The last segment of the path ("a.txt" of "/sdcard/a.txt"). */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension of a file name without its dot ("pdf" of "a.pdf"); "" for a name without one. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isImagePath(String path) {
        return CAMOUFLAGE_PICTURE.equals(path);
    }

    public static boolean isVideoPath(String path) {
        return CAMOUFLAGE_VIDEO.equals(path);
    }

    public static boolean isAudioPath(String path) {
        return CAMOUFLAGE_AUDIO.equals(path);
    }
}
