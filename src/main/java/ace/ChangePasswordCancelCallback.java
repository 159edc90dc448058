/*
 * Serves as a MaterialDialog's Cancel callback by passing the dialog to
 * SettingPresetPasswordFragment's static handler and returning its Unit, as a Kotlin Function1
 * must.
 */
package ace;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vallenix.fileexplorer.feature.setting.SettingPresetPasswordFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The preset-password change dialog's Cancel. */
public class ChangePasswordCancelCallback implements Function1<MaterialDialog, Unit> {
    @Override
    public Unit invoke(MaterialDialog dialog) {
        return SettingPresetPasswordFragment.onChangeCancel(dialog);
    }
}
