/*
 * A tip item whose text is the new-files tip string.
 */
package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

public class NewFilesItem extends TipItem {
    public NewFilesItem(Context context) {
        super(context, R.string.notify_tip_new_files);
    }
}
