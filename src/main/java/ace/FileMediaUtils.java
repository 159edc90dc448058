package ace;

/** Media kinds of a file path, by its extension (FileTypeUtils.z0: 1 image, 2 video, 3 audio). */
public class FileMediaUtils {
    public static boolean isImageFile(String path) {
        return FileTypeUtils.z0(path) == 1;
    }

    public static boolean isVideoFile(String path) {
        return FileTypeUtils.z0(path) == 2;
    }

    public static boolean isAudioFile(String path) {
        return FileTypeUtils.z0(path) == 3;
    }
}
