package ace;

import java.util.HashSet;
import java.util.Set;

/** The folders in which scans found APK files, reported once (to the log, as Analytics does). */
public class ApkPathStore {
    public static boolean isApkReportDone() {
        return Prefs.getInstance().getBoolean("key_apk_report_done", false);
    }

    public static void markApkReportDone() {
        Prefs.getInstance().putBoolean("key_apk_report_done", true);
    }

    /** Takes the folders reported before out of the set and records the rest as reported. */
    public static void saveReportedPaths(Set<String> paths) {
        Set<String> reported = new HashSet<>(Prefs.getInstance().getStringSet("key_apk_reported", new HashSet<>()));
        paths.removeAll(reported);
        reported.addAll(paths);
        Prefs.getInstance().putStringSet("key_apk_reported", reported);
    }

    public static void saveApkPaths(String paths) {
        Prefs.getInstance().putString("key_apk_paths", paths);
        Analytics.logEvent("apk_paths", paths);
    }
}
