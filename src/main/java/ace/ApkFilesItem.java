/*
 * A tip row showing the APK-files tip text.
 */
package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

public class ApkFilesItem extends TipItem {
    public ApkFilesItem(Context context) {
        super(context, R.string.notify_tip_apk);
    }
}
