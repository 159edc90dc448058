/*
 * Tells a URI's kind by its exact scheme string; a scheme in other case, or none, matches no kind.
 */
package ace;

import android.net.Uri;

/** URI kinds by scheme. */
public class UriUtils {
    public static boolean isFileUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    public static boolean isContentUri(Uri uri) {
        return "content".equals(uri.getScheme());
    }

    public static boolean isFdUri(Uri uri) {
        return "fd".equals(uri.getScheme());
    }
}
