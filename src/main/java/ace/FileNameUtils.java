package ace;

/** Names of paths. */
public class FileNameUtils {
    /** The last segment of the path ("a.txt" of "/sdcard/a.txt"). */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
