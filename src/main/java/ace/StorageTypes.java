package ace;

/** Where a path lives: on this device's file system, or elsewhere (content, network). */
public class StorageTypes {
    public static final int LOCAL = 0;
    public static final int OTHER = 1;

    public static int getStorageType(String path) {
        return path.startsWith("/") || path.startsWith("file://") ? LOCAL : OTHER;
    }
}
