/*
 * Manages a preset password kept in PresetPasswordStore. A checkbox turns its use on or off, one
 * entry opens a dialog to change the password, and another opens a dialog to clear it. Both
 * dialogs come from MaterialDialogUtil with confirm and cancel callback objects. Those reach the
 * private verify methods through the static on... bridges, which return Unit for the Kotlin side.
 * A failed check puts an error on a field and leaves the dialog open, and typing in that field
 * clears the error.
 */
package com.vallenix.fileexplorer.feature.setting;

import ace.ChangePasswordCancelCallback;
import ace.ChangePasswordConfirmCallback;
import ace.ClearPasswordCancelCallback;
import ace.ClearPasswordConfirmCallback;
import ace.TextInputErrors;
import ace.PresetPasswordStore;
import ace.SimpleTextWatcher;
import ace.ToastUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.vallenix.ex.file.manager.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;

import kotlin.Unit;
import np.NPFog;

public class SettingPresetPasswordFragment extends BaseSettingsFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Held so that its checked state can be set from the store each time the screen is built.
     */
    private CheckBoxPreference usePresetPasswordPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.preset_password_preferences);

        usePresetPasswordPref = (CheckBoxPreference) findPreference("key_pref_default_use_preset_password");
        // The box is synced from the store when the screen is built, and changes are written back
        // in onPreferenceChange.
        usePresetPasswordPref.setChecked(PresetPasswordStore.getInstance().isUsePresetPassword());
        usePresetPasswordPref.setOnPreferenceChangeListener(this);

        findPreference("key_pref_preset_password_change").setOnPreferenceClickListener(this);
        findPreference("key_pref_preset_password_clear").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
        if ("key_pref_default_use_preset_password".equals(preference.getKey())) {
            // Returning true also lets the checkbox persist the value under its own key.
            PresetPasswordStore.getInstance().setUsePresetPassword((Boolean) newValue);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        if ("key_pref_preset_password_change".equals(preference.getKey())) {
            showChangePasswordDialog();
            return true;
        }
        if ("key_pref_preset_password_clear".equals(preference.getKey())) {
            showClearPasswordDialog();
            return true;
        }
        return false;
    }


    private void showChangePasswordDialog() {
        final MaterialDialog dialog = MaterialDialogUtil.Companion.getInstance().createPsdDialog(getActivity(),
                100,
                getString(NPFog.d(2099956742)),
                "",
                new ChangePasswordConfirmCallback(this),
                new ChangePasswordCancelCallback());
        // This runs after the dialog is created and before it is shown, so the fields are already
        // reset and hinted when they appear. Passing true always shows the current-password field
        // on this screen.
        configureChangeDialog(dialog, true);
        dialog.show();
    }


    private void showClearPasswordDialog() {
        final MaterialDialog dialog = MaterialDialogUtil.Companion.getInstance().createPsdDialog(
                getActivity(),
                101,
                getString(NPFog.d(2099956740)),
                "",
                new ClearPasswordConfirmCallback(this),
                new ClearPasswordCancelCallback());
        // The clear dialog reuses the same layout but is reduced to a single input before it is
        // shown.
        configureClearDialog(dialog);
        dialog.show();
    }


    /**
     * The checks run in a fixed order and stop at the first failure: an empty new password, then a
     * confirmation mismatch, then a wrong current password. For example, with "abc" stored and the
     * inputs old "x", new "", confirm "", only the empty-new error appears, even though the old
     * password is also wrong.
     */
    private Unit verifyAndChangePassword(MaterialDialog dialog) {
        TextInputLayout inputLayoutOld = dialog.findViewById(NPFog.d(2100546067));
        TextInputLayout inputLayoutNew = dialog.findViewById(NPFog.d(2100546068));
        TextInputLayout inputLayoutConfirm = dialog.findViewById(NPFog.d(2100546069));

        String oldPassword = inputLayoutOld.getEditText().getText().toString();
        String newPassword = inputLayoutNew.getEditText().getText().toString();
        String confirmPassword = inputLayoutConfirm.getEditText().getText().toString();
        // If the store returns null, equals returns false and the current-password check fails.
        String storedOldPassword = PresetPasswordStore.getInstance().getPassword();

        if (TextUtils.isEmpty(newPassword)) {
            TextInputErrors.setError(inputLayoutNew, getString(NPFog.d(2099957301)));
            return Unit.INSTANCE;
        }
        if (!newPassword.equals(confirmPassword)) {
            TextInputErrors.setError(inputLayoutConfirm, getString(NPFog.d(2099957297)));
            return Unit.INSTANCE;
        }
        if (!oldPassword.equals(storedOldPassword)) {
            TextInputErrors.setError(inputLayoutOld, getString(NPFog.d(2099957475)));
            return Unit.INSTANCE;
        }

        // The password is replaced and the dialog dismissed only after all three checks pass.
        PresetPasswordStore.getInstance().setPassword(newPassword);
        ToastUtils.show(getActivity(), R.string.preset_password_changed, Toast.LENGTH_SHORT);
        dialog.dismiss();
        return Unit.INSTANCE;
    }


    /**
     * Reads the single visible input that configureClearDialog set up and compares it with the
     * stored password. The comparison is exact, so any difference in case or whitespace fails.
     */
    private Unit verifyAndClearPassword(MaterialDialog dialog) {
        TextInputLayout inputLayout = dialog.findViewById(NPFog.d(2100546068));
        String password = inputLayout.getEditText().getText().toString();
        String storedPassword = PresetPasswordStore.getInstance().getPassword();

        if (!password.equals(storedPassword)) {
            TextInputErrors.setError(inputLayout, getString(NPFog.d(2099957475)));
            return Unit.INSTANCE;
        }

        // The password is cleared only when the input matches. requireActivity below throws if the
        // fragment is no longer attached.
        PresetPasswordStore.getInstance().clearPassword();
        ToastUtils.show(getActivity(), R.string.preset_password_cleared, Toast.LENGTH_SHORT);
        dialog.dismiss();
        // After clearing, a back press leaves this screen.
        requireActivity().onBackPressed();
        return Unit.INSTANCE;
    }


    /**
     * Hides one view and shows the current-password field only when hasPreviousPassword is true.
     * It then sets hints, empties all three inputs and attaches watchers that clear a field's
     * error whenever its text changes.
     */
    private void configureChangeDialog(final MaterialDialog dialog, boolean hasPreviousPassword) {
        dialog.findViewById(NPFog.d(2100546792)).setVisibility(View.GONE);

        TextInputLayout inputLayoutOld = dialog.findViewById(NPFog.d(2100546067));
        TextInputLayout inputLayoutNew = dialog.findViewById(NPFog.d(2100546068));
        TextInputLayout inputLayoutConfirm = dialog.findViewById(NPFog.d(2100546069));

        inputLayoutOld.setVisibility(hasPreviousPassword ? View.VISIBLE : View.GONE);
        inputLayoutOld.setHint(getText(R.string.preset_password_current_hint));
        inputLayoutNew.setHint(getText(R.string.new_password_hint));
        inputLayoutConfirm.setHint(getText(R.string.confirm_password_hint));

        // The text is emptied before the watchers are attached, so the reset itself does not
        // trigger them.
        inputLayoutOld.getEditText().setText("");
        inputLayoutNew.getEditText().setText("");
        inputLayoutConfirm.getEditText().setText("");

        inputLayoutOld.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                TextInputErrors.clearError(inputLayoutOld);
            }
        });

        inputLayoutNew.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                TextInputErrors.clearError(inputLayoutNew);
            }
        });

        inputLayoutConfirm.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                TextInputErrors.clearError(inputLayoutConfirm);
            }
        });
    }


    /**
     * Hides the other two inputs and reuses the new-password input as the only field, relabelled
     * with the current-password hint.
     */
    private void configureClearDialog(final MaterialDialog dialog) {
        dialog.findViewById(NPFog.d(2100546792)).setVisibility(View.GONE);

        dialog.findViewById(NPFog.d(2100546067)).setVisibility(View.GONE);
        dialog.findViewById(NPFog.d(2100546069)).setVisibility(View.GONE);

        TextInputLayout inputLayoutNew = dialog.findViewById(NPFog.d(2100546068));
        inputLayoutNew.setHint(getText(R.string.preset_password_current_hint));
        inputLayoutNew.getEditText().setText("");
        inputLayoutNew.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                TextInputErrors.clearError(inputLayoutNew);
            }
        });
    }

    public static Unit onChangeConfirm(SettingPresetPasswordFragment fragment, MaterialDialog dialog) {
        return fragment.verifyAndChangePassword(dialog);
    }

    /**
     * Cancelling only dismisses the dialog and leaves the store untouched.
     */
    public static Unit onChangeCancel(MaterialDialog dialog) {
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    public static Unit onClearConfirm(SettingPresetPasswordFragment fragment, MaterialDialog dialog) {
        return fragment.verifyAndClearPassword(dialog);
    }

    public static Unit onClearCancel(MaterialDialog dialog) {
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
