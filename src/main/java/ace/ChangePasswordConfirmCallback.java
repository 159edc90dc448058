/*
 * Serves as a MaterialDialog's OK callback. It holds the fragment it was made for and passes it,
 * with the dialog, to SettingPresetPasswordFragment's static onChangeConfirm, returning that
 * call's Unit as Kotlin's Function1 requires.
 */
package ace;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vallenix.fileexplorer.feature.setting.SettingPresetPasswordFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The preset-password change dialog's OK: hands the dialog to its page. */
public class ChangePasswordConfirmCallback implements Function1<MaterialDialog, Unit> {
    private final SettingPresetPasswordFragment fragment;

    public ChangePasswordConfirmCallback(SettingPresetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(MaterialDialog dialog) {
        return SettingPresetPasswordFragment.onChangeConfirm(fragment, dialog);
    }
}
