package ace;

/** A path handed to a file operation; recursive: a folder goes with everything in it. */
public class PathEntry {
    public final String path;
    public final boolean recursive;

    public PathEntry(String path, boolean recursive) {
        this.path = path;
        this.recursive = recursive;
    }
}
