package ace;

/** File display settings. */
public class FileUtils {
    /** Whether image grids hide the names of files (setting "key_hide_file_name"). */
    public static boolean isFileNameHidden() {
        return Prefs.getInstance().getBoolean("key_hide_file_name", false);
    }
}
