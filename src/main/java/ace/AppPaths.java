package ace;

import com.vallenix.fileexplorer.App;

/** Where the app keeps its own files. */
public class AppPaths {
    /** The app's root folder: its own folder on the primary external storage. */
    public static final String ROOT = App.getAppContext().getExternalFilesDir(null).getAbsolutePath();
    /** The app's private data folder (sessions, saved servers, drive caches). */
    public static final String dataDir = App.getAppContext().getFilesDir().getAbsolutePath();
    /** Where viewers copy files they can't read in place: a folder of the app's cache. */
    public static final String TEMP_DIR = App.getAppContext().getCacheDir().getAbsolutePath() + "/temp";
}
