package ace;

/** Media kinds of a file path, by its extension (FileTypeUtils.getFileKind: 1 image, 2 video, 3 audio). */
public class FileMediaUtils {
    public static boolean isImageFile(String path) {
        return FileTypeUtils.getFileKind(path) == 1;
    }

    public static boolean isVideoFile(String path) {
        return FileTypeUtils.getFileKind(path) == 2;
    }

    public static boolean isAudioFile(String path) {
        return FileTypeUtils.getFileKind(path) == 3;
    }
}
