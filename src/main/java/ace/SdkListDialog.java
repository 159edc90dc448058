/*
 * Builds and shows a new alert dialog on each show call, with a title, a message and one positive
 * button.
 */
package ace;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.vallenix.ex.file.manager.R;

/** The dialog listing the third-party SDKs that receive data. */
public class SdkListDialog {
    private final Activity activity;

    public SdkListDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // A null button listener means a tap only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.setting_sdk_list)
                .setMessage(R.string.setting_sdk_list_text).setPositiveButton(R.string.mz, null).show();
    }
}
