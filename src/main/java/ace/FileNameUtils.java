package ace;

public class FileNameUtils {
    /** The last part of a path; null for null. */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
