package ace;

/** Media kinds of a file path, by its extension. */
public class FileMediaUtils {
    private static FileItem2 file(String path) {
        return new FileItem2(path, FileType.FILE, 0);
    }

    public static boolean isImageFile(String path) {
        return FileCategoryUtils.isImage(file(path));
    }

    public static boolean isVideoFile(String path) {
        return FileCategoryUtils.VIDEO.contains(FileCategoryUtils.extensionOf(file(path)));
    }

    public static boolean isAudioFile(String path) {
        return FileCategoryUtils.isAudioFile(file(path));
    }
}
