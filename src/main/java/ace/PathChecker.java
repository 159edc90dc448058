package ace;

public class PathChecker {
    /** A path of this device's file system (not a URI or another scheme). */
    public static boolean isLocalPath(String path) {
        return path.startsWith("/");
    }
}
