package ace;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
}
