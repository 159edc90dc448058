package ace;

/**
 * A file or folder of some file system, known by its path.
 */
public class FileObject {
    protected final String path;
    protected final FileType fileType;
    protected final long length;

    public FileObject(String path, FileType fileType, long length) {
        this.path = path;
        this.fileType = fileType;
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    /** The last segment of the path. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public FileType getFileType() {
        return fileType;
    }

    /** Size in bytes; 0 for a folder. */
    public long length() {
        return length;
    }
}
