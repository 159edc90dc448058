package ace;

/** Media kinds of file items. */
public class MediaUtils {
    public static boolean isVideoItem(FileItem2 item) {
        return FileCategoryUtils.VIDEO.contains(FileCategoryUtils.extensionOf(item));
    }
}
