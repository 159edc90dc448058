package ace;

import net.lingala.zip4j.model.FileHeader;

/**
 * An entry of a zip archive, known by its path (the archive's path, then the entry's name; a
 * folder's ends with '/'), with what zip4j's file header tells of it. A folder that only its
 * files' names imply has no header.
 */
public class EncryptZipEntry {
    private final String name;
    private final FileHeader header;

    public EncryptZipEntry(String name) {
        this(name, null);
    }

    public EncryptZipEntry(String name, FileHeader header) {
        this.name = name;
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return header == null ? 0 : header.getUncompressedSize();
    }

    public boolean isDirectory() {
        return name.charAt(name.length() - 1) == '/';
    }

    public boolean isEncrypted() {
        return header != null && header.isEncrypted();
    }
}
