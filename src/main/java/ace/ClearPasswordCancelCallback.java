/*
 * Kotlin function for the Cancel button of the preset-password clear dialog; invoke passes the
 * dialog to the page's static handler and returns its Unit.
 */
package ace;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vallenix.fileexplorer.feature.setting.SettingPresetPasswordFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The preset-password clear dialog's Cancel. */
public class ClearPasswordCancelCallback implements Function1<MaterialDialog, Unit> {
    @Override
    public Unit invoke(MaterialDialog dialog) {
        return SettingPresetPasswordFragment.onClearCancel(dialog);
    }
}
