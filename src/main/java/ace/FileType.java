package ace;

/** The kind of a file item. */
public enum FileType {
    FOLDER,
    FILE,
    /** A tile that spans the whole row of a grid. */
    FULL_WIDTH;

    public boolean isDirectory() {
        return this == FOLDER;
    }

    public boolean isFolder() {
        return this == FOLDER;
    }
}
