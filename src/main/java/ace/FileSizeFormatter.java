package ace;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** The volume holding the path: {block count, free blocks, block size}. */
    public static long[] getStorageStats(String path) {
        android.os.StatFs stat = new android.os.StatFs(path);
        return new long[]{stat.getBlockCountLong(), stat.getAvailableBlocksLong(), stat.getBlockSizeLong()};
    }

    /** A size in bytes as text: "512 B", "1.5 KB", "20.0 MB" (steps of 1024). */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** A new unique file name without extension. */
    public static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /** The file at path, its folders made, empty. */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Can't make " + parent);
        }
        new FileOutputStream(file).close();
        return file;
    }

    /** Writes the stream into the file and closes it. */
    public static void copyStream(InputStream in, File to) throws IOException {
        if (in == null) {
            throw new IOException("No stream for " + to);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void copyFile(String from, File to) throws IOException {
        copyStream(new FileInputStream(from), to);
    }

    /** A message digest whose text is its value in hex. */
    public static class Md5Digest {
        private final MessageDigest digest;
        private byte[] value;

        public Md5Digest(String algorithm) throws NoSuchAlgorithmException {
            digest = MessageDigest.getInstance(algorithm);
        }

        @Override
        public String toString() {
            StringBuilder hex = new StringBuilder();
            for (byte b : value) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        }
    }

    /** Digests the file at path; a cancelled thread (if given) stops it with an IOException. */
    public static void digest(String path, CancelableThread thread, Md5Digest md) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(path)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (thread != null && thread.isCancelled()) {
                    throw new IOException("cancelled");
                }
                md.digest.update(buffer, 0, n);
            }
        }
        md.value = md.digest.digest();
    }
}
