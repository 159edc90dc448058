/*
 * A tip row showing the big-files tip text.
 */
package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

public class BigFilesItem extends TipItem {
    public BigFilesItem(Context context) {
        super(context, R.string.notify_tip_big_files);
    }
}
