/*
 * A tip item whose only content is the low-storage notice text, handed to TipItem with the
 * context.
 */
package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

public class StorageLowItem extends TipItem {
    public StorageLowItem(Context context) {
        super(context, R.string.notify_tip_storage_low);
    }
}
