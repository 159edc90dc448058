/*
 * The cleaner's tip item, built with the cleaner tip text from resources.
 */
package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

public class CleanerItem extends TipItem {
    public CleanerItem(Context context) {
        super(context, R.string.notify_tip_cleaner);
    }
}
