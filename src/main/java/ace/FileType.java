package ace;

/** The kind of a file item. */
public enum FileType {
    FOLDER,
    FILE;

    public boolean isDirectory() {
        return this == FOLDER;
    }
}
