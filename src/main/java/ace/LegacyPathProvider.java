package ace;

import android.os.Environment;

/** Paths of the app's older versions, which kept their data in hidden folders on the storage root. */
public class LegacyPathProvider {
    /** The folder the old data folder (.esself) sits in: the root of the primary storage. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
