package ace;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.vallenix.ex.file.manager.R;

/** The dialog listing the open source libraries the app uses and their licences. */
public class LicenseDialogHelper {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.setting_licenses)
                .setMessage(R.string.setting_licenses_text).setPositiveButton(R.string.mz, null).show();
    }
}
