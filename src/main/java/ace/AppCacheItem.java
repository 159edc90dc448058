/*
 * A tip row showing the app-cache tip text.
 */
package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

public class AppCacheItem extends TipItem {
    public AppCacheItem(Context context) {
        super(context, R.string.notify_tip_app_cache);
    }
}
