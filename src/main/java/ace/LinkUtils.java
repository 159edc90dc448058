package ace;

/** Locations that stand for a web link rather than a file. */
public class LinkUtils {
    public static boolean isLinkPath(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }
}
