/*
 * A tip item whose text is the recycle-bin notification tip.
 */
package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

public class RecycleBinItem extends TipItem {
    public RecycleBinItem(Context context) {
        super(context, R.string.notify_tip_recycle);
    }
}
