/*
 * Kotlin function for the OK button of the preset-password clear dialog, bound to one page.
 */
package ace;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vallenix.fileexplorer.feature.setting.SettingPresetPasswordFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The preset-password clear dialog's OK: hands the dialog to its page. */
public class ClearPasswordConfirmCallback implements Function1<MaterialDialog, Unit> {
    /**
     * The page whose clear is confirmed; the handler is static, so invoke passes this page in
     * along with the dialog.
     */
    private final SettingPresetPasswordFragment fragment;

    public ClearPasswordConfirmCallback(SettingPresetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(MaterialDialog dialog) {
        return SettingPresetPasswordFragment.onClearConfirm(fragment, dialog);
    }
}
