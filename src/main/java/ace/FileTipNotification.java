package ace;

import android.content.Context;

/** A tip on the files of the storage (big files, new files, app caches). */
public class FileTipNotification extends CleanTipNotification {
    public FileTipNotification(Context context) {
        super(context);
    }
}
