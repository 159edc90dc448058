package ace;

/** One-time tips and other small app settings, in the app's preferences. */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** The folder downloads go into (the storage's Download folder unless the user chose another). */
    public String getDownloadPath() {
        return Prefs.getInstance().getString("key_change_download_path",
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getPath());
    }

    public void setDownloadPath(String path) {
        Prefs.getInstance().putString("key_change_download_path", path);
    }

    /** The tip on unlocking a window is shown once. */
    public boolean shouldShowUnlockWindowTip() {
        return !Prefs.getInstance().getBoolean("key_unlock_window_tip_shown", false);
    }

    public void setUnlockWindowTipShown() {
        Prefs.getInstance().putBoolean("key_unlock_window_tip_shown", true);
    }
}
