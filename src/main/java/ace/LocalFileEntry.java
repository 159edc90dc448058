package ace;

import java.io.File;

/** A file of this device's file system, as the icon loader takes it. */
public class LocalFileEntry {
    private final File file;

    public LocalFileEntry(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
