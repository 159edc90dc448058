package ace;

/** A node of the scanned folder tree. */
public interface FileNode {
    String getAbsolutePath();
}
