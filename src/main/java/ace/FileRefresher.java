package ace;

import android.media.MediaScannerConnection;

import com.vallenix.fileexplorer.App;

/** Tells the media store that a file was written. */
public class FileRefresher {
    private static final FileRefresher INSTANCE = new FileRefresher();

    public static FileRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh(String path) {
        MediaScannerConnection.scanFile(App.getInstance(), new String[]{path}, null, null);
    }
}
