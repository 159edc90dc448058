package ace;

import java.io.File;

/**
 * A file item as the lists show it.
 */
public class FileItem2 extends FileObject {
    /** An item for a file of the local file system. */
    public FileItem2(File file) {
        super(file.getAbsolutePath(), file.isDirectory() ? FileType.FOLDER : FileType.FILE,
                file.isDirectory() ? 0 : file.length());
    }

    public long lastModified() {
        return new File(getAbsolutePath()).lastModified();
    }

    /** When the file was made; the file system keeps no such time here, so it is the last change. */
    public long createdTime() {
        return lastModified();
    }

    /** An item of any location, by its path, kind and size. */
    protected FileItem2(String path, FileType fileType, long length) {
        super(path, fileType, length);
    }
}
