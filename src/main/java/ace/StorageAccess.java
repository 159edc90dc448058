package ace;

/** Write access to storage paths. Files are written directly: they need no grant and no document stream. */
public class StorageAccess {
    /** The grant held for writing a document path, to hand to release; null when none is needed. */
    public static String[] acquire(String path, String mode) {
        return null;
    }

    public static void release(String[] access) {
    }

    /** Whether a path is written through a storage-framework document stream (StorageStreams). */
    public static boolean needsDocumentStream(String path) {
        return RandomAccessEntry.isDocumentPath(path);
    }
}
