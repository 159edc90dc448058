/*
 * Wraps an EncryptZipEntry as a CompressFile and answers size, directory and encryption queries
 * from that entry.
 */
package com.vallenix.compress.model;

import ace.EncryptZipEntry;

public class EncryptZipFile extends CompressFile {

    private static final long serialVersionUID = 3636659340327122290L;

    public EncryptZipEntry getArchiveEntry() {
        return archiveEntry;
    }

    public EncryptZipFile(String filePath) {
        super(filePath);
        this.archiveEntry = new EncryptZipEntry(filePath);
    }

    public EncryptZipFile(EncryptZipEntry archiveEntry) {
        // The entry's name becomes the path handed to CompressFile.
        super(archiveEntry.getName());
        this.archiveEntry = archiveEntry;
    }


    private EncryptZipEntry archiveEntry;


    @Override
    public long getSize() {
        return archiveEntry.getSize();
    }


    @Override
    public boolean isDirectory() {
        // A StringIndexOutOfBoundsException from the entry's check is treated as "not a
        // directory".
        try {
            return archiveEntry.isDirectory();
        } catch (StringIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean isEncrypted() {
        // Directories always report false without asking the entry; only files pass the entry's
        // encryption flag on.
        if (!isDirectory()) {
            return archiveEntry.isEncrypted();
        } else
            return false;
    }


}
