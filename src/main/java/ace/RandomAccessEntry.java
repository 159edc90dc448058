/*
 * Wraps one File. The stream methods open a new stream on each call, and the caller must close it.
 * read, getPosition and seek share a single read-only RandomAccessFile that is opened on first use
 * and kept until close.
 */
package ace;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** A file read in bytes from any position (opened on the first read), or streamed whole. */
public class RandomAccessEntry {
    private final File file;
    private RandomAccessFile raf;

    private RandomAccessEntry(File file) {
        this.file = file;
    }

    public static RandomAccessEntry open(Context context, File file) {
        return new RandomAccessEntry(file);
    }

    /** A storage-framework document ("content://") rather than a file path. */
    public static boolean isDocumentPath(String path) {
        // A null path is not a document path.
        return path != null && path.startsWith("content://");
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream openOutputStream() throws IOException {
        // FileOutputStream empties an existing file before writing to it.
        return new FileOutputStream(file);
    }

    public long length() {
        // File.length gives 0 for a file that does not exist.
        return file.length();
    }

    private RandomAccessFile raf() throws IOException {
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
        }
        return raf;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Returns the number of bytes read, which can be less than length, or -1 at the end of the
        // file.
        return raf().read(buffer, offset, length);
    }

    public long getPosition() throws IOException {
        return raf().getFilePointer();
    }

    public void seek(long position) throws IOException {
        raf().seek(position);
    }

    public void close() throws IOException {
        // If no random read has happened, nothing was opened, so there is nothing to close.
        if (raf != null) {
            raf.close();
        }
    }
}
