package ace;

import android.content.Context;

/** What the junk cleaner keeps between runs, in the app's preferences. */
public class PrefHelper {
    private static void putFlag(String key, boolean value) {
        Prefs.getInstance().putBoolean(key, value);
    }

    public static void setScanFlagA(Context context, boolean value) {
        putFlag("key_trash_scan_flag_a", value);
    }

    public static void setScanFlagB(Context context, boolean value) {
        putFlag("key_trash_scan_flag_b", value);
    }

    public static void setScanFlagC(Context context, boolean value) {
        putFlag("key_trash_scan_flag_c", value);
    }

    public static void setScanFlagD(Context context, boolean value) {
        putFlag("key_trash_scan_flag_d", value);
    }

    /** The language tag of the last scan, null before the first. */
    public static String getLanguage(Context context) {
        return Prefs.getInstance().getString("key_trash_language", null);
    }

    public static void setLanguage(Context context, String language) {
        Prefs.getInstance().putString("key_trash_language", language);
    }

    /** The size the last clean started with. */
    public static long getTotalSize() {
        return Prefs.getInstance().getLong("key_trash_total_size", 0L);
    }

    public static void saveScanInfo(long size, boolean deep) {
        Prefs.getInstance().putLong("key_trash_total_size", size);
        Prefs.getInstance().putLong("key_trash_clean_time", System.currentTimeMillis());
    }
}
