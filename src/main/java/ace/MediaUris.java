package ace;

import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

/** MediaStore URIs. */
public class MediaUris {
    /** The whole external volume (API 29 and later). */
    @RequiresApi(29)
    public static Uri volumeExternal() {
        return Uri.withAppendedPath(MediaStore.AUTHORITY_URI, MediaStore.VOLUME_EXTERNAL);
    }
}
