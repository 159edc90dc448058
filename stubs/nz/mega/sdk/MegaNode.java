package nz.mega.sdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

/** Stand-in for the MEGA SDK (not served): a file or folder of the drive, here one of the account's folder. */
public class MegaNode {
    final File file;

    MegaNode(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    /** Bytes of a file; 0 for a folder. */
    public long getSize() {
        return file.isDirectory() ? 0 : file.length();
    }

    /** Seconds since the epoch. */
    public long getModificationTime() {
        return file.lastModified() / 1000;
    }

    /** Seconds since the epoch. */
    public long getCreationTime() {
        try {
            return Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis() / 1000;
        } catch (IOException e) {
            return getModificationTime();
        }
    }
}
