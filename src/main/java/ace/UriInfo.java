package ace;

import android.content.Context;
import android.net.Uri;

/** What a URI names: the name its provider gives, else its last segment. */
public class UriInfo {
    private final String displayName;

    public UriInfo(Context context, Uri uri) {
        ContentUriFiles file = null;
        try {
            file = ContentUriFiles.fromUri(context.getContentResolver(), uri);
        } catch (RuntimeException e) {
            // no provider answers for this URI (a stream): its last segment below
        }
        displayName = file != null ? file.getName() : uri.getLastPathSegment();
    }

    public String getDisplayName() {
        return displayName;
    }
}
