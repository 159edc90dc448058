/*
 * Opens a document URI, given as a string, for writing through the app's content resolver; mode
 * "wt" truncates the document before the new bytes go in.
 */
package ace;

import android.net.Uri;

import com.vallenix.fileexplorer.App;

import java.io.IOException;
import java.io.OutputStream;

/** Output streams of storage-framework documents. */
public class StorageStreams {
    public static OutputStream openOutputStream(String path) throws IOException {
        return App.getInstance().getContentResolver().openOutputStream(Uri.parse(path), "wt");
    }
}
