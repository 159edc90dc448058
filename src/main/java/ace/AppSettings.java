package ace;

/** One-time tips and other small app settings, in the app's preferences. */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** The tip on unlocking a window is shown once. */
    public boolean shouldShowUnlockWindowTip() {
        return !Prefs.getInstance().getBoolean("key_unlock_window_tip_shown", false);
    }

    public void setUnlockWindowTipShown() {
        Prefs.getInstance().putBoolean("key_unlock_window_tip_shown", true);
    }

    /** The text encoding the user chose last for a text viewer. */
    public String getTextEncoding() {
        return Prefs.getInstance().getString("key_text_encoding", EncodingUtils.getDefaultEncoding());
    }

    public void setTextEncoding(String encoding) {
        Prefs.getInstance().putString("key_text_encoding", encoding);
    }

    /** The finder tool's "new" marker has been seen. */
    public void setShowFinder(boolean shown) {
        Prefs.getInstance().putBoolean("key_show_finder", shown);
    }

    /** A tool's "new" marker has been seen: the path it points to. */
    public void setPath(String path) {
        Prefs.getInstance().putString("key_new_tool_path", path);
    }

    // --- the settings screen: the download folder, read on reload, the storage's Download folder by default ---
    private String downloadPath;

    public void reload() {
        downloadPath = Prefs.getInstance().getString("key_change_download_path", null);
    }

    public void applyDefaults() {
        if (downloadPath == null) {
            downloadPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS) + "/";
        }
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String path) {
        downloadPath = path;
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(com.vallenix.fileexplorer.App.getAppContext())
                .edit().putString("key_change_download_path", path).apply();
    }
}
