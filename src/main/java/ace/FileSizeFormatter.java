package ace;

import java.util.Locale;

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
}
