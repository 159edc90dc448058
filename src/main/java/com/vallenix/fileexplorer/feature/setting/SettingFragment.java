/*
 * Builds the main settings screen from a preference XML, keeps each summary in step with the
 * stored value, and sends the registered changes and clicks to this fragment's own two listener
 * methods. Plain toggles are saved through the App singleton. The start and hidden password
 * checkboxes open a password dialog and return false, so the box only flips when that dialog's
 * confirm callback checks it. Password dialogs come from MaterialDialogUtil.createPsdDialog and
 * are cleared before showing. Their confirm callbacks check the fields, write to AppPreferences or
 * PresetPasswordStore, then update the checkboxes and the change-password entry.
 */
package com.vallenix.fileexplorer.feature.setting;

import ace.AppPreferences;
import ace.FileRepository;
import ace.FolderPickerDialog;
import ace.FileTypeUtils;
import ace.PermissionClickListener;
import ace.PresetPasswordStore;
import ace.SettingsBackupHelper;
import ace.SimpleTextWatcher;
import ace.TextInputErrors;
import ace.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.feature.activity.AceSettingActivity;
import com.vallenix.fileexplorer.feature.activity.AceUsbActivity;
import com.vallenix.fileexplorer.ktx.BiometricHelper;
import com.vallenix.fileprovider.error.FileProviderException;
import com.vallenix.fileprovider.impl.local.adbshell.AdbGuideHelper;
import com.vallenix.fileprovider.impl.local.adbshell.AdbShellHelper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.lifecycle.LifecycleExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import np.NPFog;

public class SettingFragment extends BaseSettingsFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Request codes select which dialog createDialog builds and which branch the confirm callbacks
     * take. The two CLOSE codes also pick a different password hint in resetPasswordDialog.
     */
    private static final int PASSWORD_REQUEST_CODE_PASSWORD_CHANGE = 100;
    private static final int PASSWORD_REQUEST_CODE_START_PASSWORD_CLOSE = 101;
    private static final int PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_CLOSE = 102;
    private static final int PASSWORD_REQUEST_CODE_START_PASSWORD_SET = 103;
    private static final int PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_SET = 104;
    /**
     * Only passed to createPsdDialog in showPresetPasswordDialog. That dialog never goes through
     * createDialog, so this value selects no branch in this class.
     */
    private static final int PASSWORD_REQUEST_CODE_PRESET_PASSWORD = 103;

    private CheckBoxPreference startPasswordPreference;
    private CheckBoxPreference hiddenPasswordPreference;
    private CheckBoxPreference biometricsPreference;
    private Preference passwordChangePreference;
    private Preference presetPasswordPreference;
    private Preference downloadPathPreference;
    private Preference themePreference;
    /**
     * Stored theme values, indexed by the position picked in the theme dialog. Their order must
     * therefore match the list that the dialog shows.
     */
    private String[] themeValues;
    /**
     * Position of the current theme within themeValues, set by updateThemeSummary. It preselects
     * the dialog row, and onThemeSelected compares against it to skip a no-op selection.
     */
    private int themeIndex;
    private CheckBoxPreference castKeepSessionPreference;
    private Preference searchEnginePreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The base class setup runs before this class adds its own preference XML and reads from
        // it.
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.m);
        themeValues = getResources().getStringArray(R.array.s);
        // Each key must exist in the XML: the casts and the unconditional listener calls below
        // assume a non-null preference of the right type.
        passwordChangePreference = findPreference("net_passwd_change");
        startPasswordPreference = (CheckBoxPreference) findPreference("enable_start_psd");
        hiddenPasswordPreference = (CheckBoxPreference) findPreference("enable_hided_psd");
        biometricsPreference = (CheckBoxPreference) findPreference("enable_use_biometrics");
        presetPasswordPreference = findPreference("key_pref_preset_password");
        downloadPathPreference = findPreference("key_change_download_path");
        themePreference = findPreference("key_pref_theme_setting");
        castKeepSessionPreference = (CheckBoxPreference) findPreference("key_cast_keep_session");
        searchEnginePreference =  findPreference("key_pref_search_engine");
        // Summaries are filled only after the fields above are assigned, because both update
        // methods dereference them.
        updateSearchEngineSummary(AceSettingActivity.getSearchEngine());
        updatePresetPasswordSummary();

        // Changing the password only makes sense while at least one lock uses it. The confirm
        // callbacks later re-enable or disable this entry to keep that rule.
        passwordChangePreference.setEnabled(startPasswordPreference.isChecked() || hiddenPasswordPreference.isChecked());
        updateThemeSummary(AceSettingActivity.getThemeSetting());
        downloadPathPreference.setSummary(settings.getDownloadPath());

        // Every registration points at this fragment, so all behaviour is dispatched by key in
        // onPreferenceChange and onPreferenceClick.
        startPasswordPreference.setOnPreferenceChangeListener(this);
        hiddenPasswordPreference.setOnPreferenceChangeListener(this);
        biometricsPreference.setOnPreferenceChangeListener(this);
        findPreference("key_hidden_files").setOnPreferenceChangeListener(this);
        findPreference("key_show_thumbnails").setOnPreferenceChangeListener(this);
        findPreference("key_show_folder_icon").setOnPreferenceChangeListener(this);
        findPreference("key_show_clipboard_window").setOnPreferenceChangeListener(this);
        findPreference("key_enable_recycle").setOnPreferenceChangeListener(this);
        findPreference("key_show_otg_prompt").setOnPreferenceChangeListener(this);
        findPreference("key_enable_multi_thread").setOnPreferenceChangeListener(this);
        findPreference("key_p7zlib_safe_close").setOnPreferenceChangeListener(this);
        findPreference("key_backup_settings").setOnPreferenceClickListener(this);
        findPreference("key_restore_setting").setOnPreferenceClickListener(this);
        findPreference("key_pref_forgot_psd").setOnPreferenceClickListener(this);
        passwordChangePreference.setOnPreferenceClickListener(this);
        presetPasswordPreference.setOnPreferenceClickListener(this);
        downloadPathPreference.setOnPreferenceClickListener(this);
        themePreference.setOnPreferenceClickListener(this);
        findPreference("key_all_tools_layout").setOnPreferenceClickListener(this);
        findPreference("key_pref_about").setOnPreferenceClickListener(this);
        findPreference("key_pref_notification").setOnPreferenceClickListener(this);
        findPreference("key_pref_built_in_apps").setOnPreferenceClickListener(this);
        searchEnginePreference.setOnPreferenceClickListener(this);

        // The ADB guide entry becomes visible and clickable only on Android 11 or later, and only
        // when AdbShellHelper reports support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AdbShellHelper.isSupported()) {
            Preference adbGuide = findPreference("key_pref_adb_guide");
            adbGuide.setVisible(true);
            adbGuide.setOnPreferenceClickListener(this);
        }

        // Forgot-password and biometrics appear only on Android 11 or later, the same level the
        // biometrics branch in onPreferenceChange checks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            findPreference("key_pref_forgot_psd").setVisible(true);
            biometricsPreference.setVisible(true);
        }

    }

    /**
     * A true return lets androidx store the new value and update the widget. A false return keeps
     * the old state. Keys not matched here, and the biometrics key below Android 11, fall through
     * to return false.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        if ("key_hidden_files".equals(preference.getKey())) {
            boolean show = (boolean) newValue;
            App.getInstance().putBoolean("key_hidden_files", show);
            return true;
        } else if ("key_show_thumbnails".equals(preference.getKey())) {
            boolean show = (boolean) newValue;
            App.getInstance().putBoolean("key_show_thumbnails", show);
            return true;
        } else if ("key_show_folder_icon".equals(preference.getKey())) {
            boolean show = (boolean) newValue;
            App.getInstance().putBoolean("key_show_folder_icon", show);
            return true;
        } else if ("key_show_clipboard_window".equals(preference.getKey())) {
            boolean show = (boolean) newValue;
            App.getInstance().putBoolean("key_show_clipboard_window", show);
            return true;
        } else if ("key_enable_recycle".equals(preference.getKey())) {
            boolean show = (boolean) newValue;
            App.getInstance().putBoolean("key_enable_recycle", show);
            // Turning the recycle bin off shows a short toast; turning it on is silent.
            if (!show) {
                ToastUtils.show(getActivity(), R.string.my, Toast.LENGTH_SHORT);
            }
            return true;
        } else if ("key_show_otg_prompt".equals(preference.getKey())) {
            // Shows or hides the OTG prompt by enabling or disabling the AceUsbActivity component
            // in the package manager. DONT_KILL_APP keeps the running process alive while the
            // component state changes.
            boolean show = (boolean) newValue;
            PackageManager pm = App.getInstance().getPackageManager();
            ComponentName component = new ComponentName(App.getInstance(), AceUsbActivity.class);
            if (show) {
                pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else {
                pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        } else if ("enable_start_psd".equals(preference.getKey())) {
            boolean newStart = (boolean) newValue;
            if (newStart) {
                String password = AppPreferences.getInstance().getPassword();
                if (password == null || password.length() == 0 ) {
                    showPasswordDialog(PASSWORD_REQUEST_CODE_START_PASSWORD_SET);
                    return false;
                } else {
                    passwordChangePreference.setEnabled(true);
                    App.getInstance().setStartPasswordEnabled(newStart);
                    return true;
                }
            } else {
                showPasswordDialog(PASSWORD_REQUEST_CODE_START_PASSWORD_CLOSE);
                return false;
            }
        } else if ("enable_hided_psd".equals(preference.getKey())) {
            boolean newStart = (boolean) newValue;
            if (newStart) {
                String password = AppPreferences.getInstance().getPassword();
                if (password == null || password.length() == 0 ) {
                    showPasswordDialog(PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_SET);
                    return false;
                } else {
                    passwordChangePreference.setEnabled(true);
                    App.getInstance().setHiddenPasswordEnabled(newStart);
                    return true;
                }
            } else {
                showPasswordDialog(PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_CLOSE);
                return false;
            }
        } else if ("enable_use_biometrics".equals(preference.getKey())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean newStart = (boolean) newValue;
                if (newStart) {
                    BiometricHelper bioHelper = new BiometricHelper(requireActivity());
                    if (!bioHelper.isAvailable(true)) return false;
                    if (!startPasswordPreference.isChecked()) {
                        if (!startPasswordPreference.callChangeListener(true)) return false;
                        startPasswordPreference.setChecked(true);
                    }
                }

                return true;
            }
        } else if ("key_enable_multi_thread".equals(preference.getKey())) {
            // Parsing through toString accepts the Boolean the checkbox supplies and passes the
            // flag to FileRepository instead of the App store.
            FileRepository.getInstance().setMultiThreadEnabled(Boolean.valueOf(newValue.toString()));
            return true;
        } else if ("key_p7zlib_safe_close".equals(preference.getKey())) {
            boolean enable = (boolean) newValue;
            App.getInstance().putBoolean("key_p7zlib_safe_close", enable);
            return true;
        }

        return result;
    }

    /**
     * Branches that open a dialog or helper without returning true fall through to return false.
     * Only the keys that return true report the click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("key_all_tools_layout".equals(preference.getKey())) {
            Fragment f = new SettingLayoutFragment();
            ((AceSettingActivity) requireActivity()).showFragment(f, getString(NPFog.d(2099955871)));
            return true;
        } else if ("key_pref_about".equals(preference.getKey())) {
            Fragment f = new AboutFragment();
            ((AceSettingActivity) requireActivity()).showFragment(f, getString(NPFog.d(2099956666)));
            return true;
        } else if ("net_passwd_change".equals(preference.getKey())) {
            showPasswordDialog(PASSWORD_REQUEST_CODE_PASSWORD_CHANGE);
            return true;
        } else if ("key_change_download_path".equals(preference.getKey())) {
            // The folder picker is opened through PermissionClickListener, which gets the
            // fragment's root view as the clicked view.
            PermissionClickListener spm = new PermissionClickListener(getActivity(), view -> showFolderPicker());
            spm.onClick(getView());
        } else if ("key_pref_theme_setting".equals(preference.getKey())) {
           showThemeDialog();
        } else if ("key_pref_forgot_psd".equals(preference.getKey())) {
            BiometricHelper bioHelper = new BiometricHelper(requireActivity());
            bioHelper.showForgotPassword(requireActivity());
        } else if ("key_pref_preset_password".equals(preference.getKey())) {
            // If a preset password already exists, its management screen opens; otherwise the
            // dialog to create one opens.
            if (PresetPasswordStore.getInstance().hasPassword()) {
                Fragment f = new SettingPresetPasswordFragment();
                ((AceSettingActivity) requireActivity()).showFragment(f, getString(NPFog.d(2099956778)));
            } else {
                showPresetPasswordDialog();
            }
            return true;
        } else if ("key_pref_adb_guide".equals(preference.getKey())) {
            AdbGuideHelper adbHelper = new AdbGuideHelper(requireContext());
            adbHelper.showGuideDialog();
        } else if ("key_backup_settings".equals(preference.getKey())) {
            SettingsBackupHelper helper = new SettingsBackupHelper(requireContext(), true);
            helper.startTask();
        } else if ("key_restore_setting".equals(preference.getKey())) {
            SettingsBackupHelper helper = new SettingsBackupHelper(requireContext(), false);
            helper.startTask();
        } else if ("key_pref_notification".equals(preference.getKey())) {
            // Notifications replace the fragment in R.id.container directly, instead of going
            // through the activity's showFragment like the other sub-screens.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.container, new NotificationSettingFragment())
                    .commit();
            return true;
        } else if ("key_pref_built_in_apps".equals(preference.getKey())) {
            Fragment f = new SettingBuiltInFragment();
            ((AceSettingActivity) requireActivity()).showFragment(f, getString(NPFog.d(2099954664)));
            return true;
        } else if ("key_pref_search_engine".equals(preference.getKey())) {
           showSearchEngineDialog();
           return true;
        }
        return false;
    }

    private void showFolderPicker() {
        // Read once when the picker opens. Changing the hidden-files setting while the picker is
        // open does not change its filter.
        boolean showHidden = AceSettingActivity.isHiddenFilesShown();
        // Dot-files are listed only when hidden files are shown.
        final FolderPickerDialog picker = new FolderPickerDialog(getActivity(), null,
                file -> !file.getName().startsWith(".") || showHidden);
        picker.setNegativeButton(getString(NPFog.d(2099956240)), null);
        picker.setDialogTitle(downloadPathPreference.getTitle());
        // Re-checked on each navigation, so the positive button is usable only while the current
        // folder is not a restricted path.
        picker.setOnPathChangedListener(path -> {
            if (FileTypeUtils.isRestrictedPath(path)) {
                picker.disablePositiveButton();
                return;
            }
            picker.enablePositiveButton();
        });
        picker.setPositiveButton(getString(NPFog.d(2099956251)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String path = picker.getAbsolutePath();
                // A blank path shows the error toast and closes the picker without changing the
                // setting.
                if (path.trim().equals("")) {
                    ToastUtils.show(R.string.a41);
                    dialog.dismiss();
                } else {
                    // Writability is checked on the path as picked, before the slash is appended.
                    // For example, "/storage/x" is tested and then stored as "/storage/x/". An
                    // unwritable path shows the same toast as a blank one and leaves the setting
                    // unchanged.
                    final boolean WRITABLE = isWritablePath(path);
                    if (path.charAt(path.length() - 1) != '/') {
                        path += "/";
                    }
                    if (WRITABLE) {
                        downloadPathPreference.setSummary(path);
                        settings.setDownloadPath(path);
                    } else {
                        ToastUtils.show(R.string.a41);
                    }
                    dialog.dismiss();
                }
            }
        });
        picker.showDialog();
    }

    /**
     * Returns false for null or empty paths and when FileRepository throws. Otherwise it returns
     * the repository's answer.
     */
    private boolean isWritablePath(String path) {
        if (path != null && path.length() != 0) {
            try {
                return FileRepository.getInstance().isWritable(path);
            } catch (FileProviderException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void showSearchEngineDialog() {
        // The dialog is configured inside the show callback; the built-in default behaviour is
        // passed explicitly because the constructor is called from Java.
        MaterialDialog dialog = new MaterialDialog(requireActivity(), MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
        dialog.show(d -> buildSearchEngineDialog(dialog, d));
    }

    private Unit buildSearchEngineDialog(MaterialDialog dialog, MaterialDialog shownDialog) {
        shownDialog.title(R.string.ap8, null);
        // The current engine index preselects its row. The selection callback both stores the
        // index and refreshes the summary from the same R.array.v list.
        DialogSingleChoiceExtKt.listItemsSingleChoice(dialog, R.array.v, null, null, AceSettingActivity.getSearchEngine(), true, -1, -1,
                (d, index, text) -> onSearchEngineSelected(d, index, text));
        // Ties the dialog to the activity's lifecycle.
        LifecycleExtKt.lifecycleOwner(shownDialog, getActivity());
        return null;
    }

    private Unit onSearchEngineSelected(MaterialDialog dialog, Integer index, CharSequence text) {
        // The index is stored as is and reused as an array index by updateSearchEngineSummary, so
        // it must stay within R.array.v.
        AceSettingActivity.setSearchEngine(index);
        updateSearchEngineSummary(index);
        return null;
    }

    @SuppressLint("CheckResult")
    private void showThemeDialog() {
        MaterialDialog dialog = new MaterialDialog(getActivity(), MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
        dialog.show(d -> buildThemeDialog(dialog, d));
    }

    private Unit buildThemeDialog(MaterialDialog dialog, MaterialDialog shownDialog) {
        shownDialog.title(R.string.aqb, null);
        // themeIndex preselects the current theme's row; it is kept current by updateThemeSummary.
        DialogSingleChoiceExtKt.listItemsSingleChoice(dialog, R.array.r, null, null, themeIndex, true, -1, -1,
                (d, index, text) -> onThemeSelected(d, index, text));
        LifecycleExtKt.lifecycleOwner(shownDialog, getActivity());
        return null;
    }

    private Unit onThemeSelected(MaterialDialog dialog, Integer index, CharSequence text) {
        // Picking the theme already in use does nothing. Any other choice saves it, then finishes
        // the activity with RESULT_OK.
        if (index.intValue() != themeIndex) {
            updateThemeSummary(themeValues[index.intValue()]);
            AceSettingActivity.setThemeSetting(themeValues[index.intValue()]);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        return null;
    }

    /**
     * The request code must be one createDialog handles. The dialog is reset before each show, so
     * earlier input and hints never carry over.
     */
    private void showPasswordDialog(int requestCode) {
        Dialog dialog = createDialog(requestCode);
        resetPasswordDialog(requestCode, dialog);
        dialog.show();
    }

    /**
     * Maps request codes to dialogs: change password, the two lock-off codes to a verify dialog,
     * and the two lock-on codes to a set dialog. Any other code yields null.
     */
    protected Dialog createDialog(int id) {
        switch (id) {
            case PASSWORD_REQUEST_CODE_PASSWORD_CHANGE: {
                return createPasswordDialog();
            }
            case PASSWORD_REQUEST_CODE_START_PASSWORD_CLOSE:
            case PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_CLOSE: {
                return createStartPasswordDialog(id);
            }
            case PASSWORD_REQUEST_CODE_START_PASSWORD_SET:
            case PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_SET: {
                return createPasswordSetDialog(id);
            }
            default:
                return null;
        }
    }

    /**
     * The negative callback only dismisses, so nothing is saved. A checkbox that triggered the
     * dialog keeps its old state because onPreferenceChange returned false.
     */
    private Dialog createPasswordDialog() {
        return MaterialDialogUtil.Companion.getInstance().createPsdDialog(getActivity(), PASSWORD_REQUEST_CODE_PASSWORD_CHANGE, getString(NPFog.d(2099956781)), "",
                dialog -> onChangePasswordConfirm(dialog),
                dialog -> {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                });
    }

    private Dialog createStartPasswordDialog(int id) {
        return MaterialDialogUtil.Companion.getInstance().createPsdDialog(this.getActivity(), id, getString(NPFog.d(2099955829)), "",
                dialog -> onDisablePasswordConfirm(id, dialog),
                dialog -> {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                });
    }

    private Dialog createPasswordSetDialog(int id) {
        return MaterialDialogUtil.Companion.getInstance().createPsdDialog(getActivity(), id, getString(NPFog.d(2099957311)), "",
                dialog -> onSetPasswordConfirm(id, dialog),
                dialog -> {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                });
    }

    /**
     * Runs on confirm and leaves the dialog open on any error. The error watchers are attached
     * here so a shown error clears on the next edit.
     */
    private Unit onChangePasswordConfirm(MaterialDialog dialog) {
        TextInputLayout oldPasswordLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546067));
        TextInputLayout newPasswordLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546068));
        TextInputLayout confirmPasswordLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546069));
        oldPasswordLayout.getEditText().addTextChangedListener(new OldPasswordErrorWatcher(this, oldPasswordLayout));
        newPasswordLayout.getEditText().addTextChangedListener(new NewPasswordErrorWatcher(this, newPasswordLayout));
        confirmPasswordLayout.getEditText().addTextChangedListener(new ConfirmPasswordErrorWatcher(this, confirmPasswordLayout));
        String oldPassword = oldPasswordLayout.getEditText().getText().toString();
        String newPassword = newPasswordLayout.getEditText().getText().toString();
        String confirmPassword = confirmPasswordLayout.getEditText().getText().toString();
        String savedPassword = AppPreferences.getInstance().getPassword();
        // New and confirm are compared before the old password is checked, so a mismatch is
        // reported even when the old password is also wrong.
        if (!newPassword.equals(confirmPassword)) {
            TextInputErrors.setError(confirmPasswordLayout, getString(NPFog.d(2099957297)));
            return Unit.INSTANCE;
        }
        // A null saved password never equals the typed text, so this check then always fails.
        if (!oldPassword.equals(savedPassword)) {
            TextInputErrors.setError(oldPasswordLayout, getString(NPFog.d(2099957475)));
            return Unit.INSTANCE;
        }
        // A non-empty new password replaces the stored one. For example, saved "abc", old "abc",
        // new "" and confirm "" passes both checks and takes the else branch.
        if (newPassword.length() > 0) {
            AppPreferences.getInstance().setPassword(newPassword);
            ToastUtils.show(getActivity(), R.string.a8i, Toast.LENGTH_LONG);
        } else {
            // An empty new password turns off every password lock.
            AppPreferences.getInstance().setPassword(newPassword);
            // Both checkboxes and both App flags are cleared together, and the change entry is
            // disabled, matching the rule that it is enabled only while a lock is on.
            App app = App.getInstance();
            startPasswordPreference.setChecked(false);
            app.setStartPasswordEnabled(false);
            hiddenPasswordPreference.setChecked(false);
            app.setHiddenPasswordEnabled(false);
            passwordChangePreference.setEnabled(false);
            ToastUtils.show(getActivity(), R.string.a_l, Toast.LENGTH_LONG);
        }
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    /**
     * Verifies the password before turning a lock off. An empty entry is rejected even if the
     * saved password is empty.
     */
    private Unit onDisablePasswordConfirm(int requestCode, MaterialDialog dialog) {
        TextInputLayout passwordLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546068));
        passwordLayout.getEditText().addTextChangedListener(new PasswordErrorWatcher(this, passwordLayout));
        String password = passwordLayout.getEditText().getText().toString();
        String savedPassword = AppPreferences.getInstance().getPassword();
        if (password.length() != 0 && password.equals(savedPassword)) {
            // The request code decides which lock is turned off; the other lock is left untouched.
            if (requestCode == PASSWORD_REQUEST_CODE_START_PASSWORD_CLOSE) {
                startPasswordPreference.setChecked(false);
                App.getInstance().setStartPasswordEnabled(false);
            } else if (requestCode == PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_CLOSE) {
                hiddenPasswordPreference.setChecked(false);
                App.getInstance().setHiddenPasswordEnabled(false);
            }
            // The change entry stays enabled while the other lock is still on.
            if (!startPasswordPreference.isChecked() && !hiddenPasswordPreference.isChecked()) {
                passwordChangePreference.setEnabled(false);
            }
            dialog.dismiss();
            return Unit.INSTANCE;
        }
        // A wrong or empty password keeps the dialog open with an error on the field.
        TextInputErrors.setError(passwordLayout, getString(NPFog.d(2099957475)));
        return Unit.INSTANCE;
    }

    /**
     * Rejects an empty password, then a mismatched confirmation, each time keeping the dialog
     * open. Only then is the shared password saved.
     */
    private Unit onSetPasswordConfirm(int requestCode, MaterialDialog dialog) {
        TextInputLayout passwordLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546068));
        TextInputLayout confirmLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546069));
        passwordLayout.getEditText().addTextChangedListener(new PresetPasswordErrorWatcher(this, passwordLayout));
        confirmLayout.getEditText().addTextChangedListener(new PresetConfirmErrorWatcher(this, confirmLayout));
        String password = passwordLayout.getEditText().getText().toString();
        String confirmPassword = confirmLayout.getEditText().getText().toString();
        if (password.length() == 0) {
            TextInputErrors.setError(passwordLayout, getString(NPFog.d(2099957301)));
            return Unit.INSTANCE;
        }
        if (!password.equals(confirmPassword)) {
            TextInputErrors.setError(confirmLayout, getString(NPFog.d(2099957297)));
            return Unit.INSTANCE;
        }
        // The single stored password is overwritten, so setting it from either lock also changes
        // it for the other lock.
        AppPreferences.getInstance().setPassword(password);
        if (requestCode == PASSWORD_REQUEST_CODE_START_PASSWORD_SET) {
            startPasswordPreference.setChecked(true);
            App.getInstance().setStartPasswordEnabled(true);
            // On Android 11 or later, turning on the start lock also checks biometrics when
            // BiometricHelper reports it available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && new BiometricHelper(requireActivity()).isAvailable(false)) {
                biometricsPreference.setChecked(true);
            }
        } else if (requestCode == PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_SET) {
            hiddenPasswordPreference.setChecked(true);
            App.getInstance().setHiddenPasswordEnabled(true);
        }
        passwordChangePreference.setEnabled(true);
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    /**
     * Same empty and mismatch checks as onSetPasswordConfirm, but the password goes to
     * PresetPasswordStore and no lock checkbox changes.
     */
    private Unit onPresetPasswordConfirm(MaterialDialog dialog) {
        TextInputLayout passwordLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546068));
        TextInputLayout confirmLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546069));
        String password = passwordLayout.getEditText().getText().toString();
        String confirmPassword = confirmLayout.getEditText().getText().toString();
        if (TextUtils.isEmpty(password)) {
            TextInputErrors.setError(passwordLayout, getString(NPFog.d(2099957301)));
            return Unit.INSTANCE;
        }
        if (!password.equals(confirmPassword)) {
            TextInputErrors.setError(confirmLayout, getString(NPFog.d(2099957297)));
            return Unit.INSTANCE;
        }
        PresetPasswordStore.getInstance().setPassword(password);
        // Refreshes the summary so it reflects that a preset password now exists.
        updatePresetPasswordSummary();
        ToastUtils.show(getActivity(), R.string.alr, Toast.LENGTH_SHORT);
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    /**
     * Hides an extra view and clears all three fields. It sets hints on all three fields whichever
     * dialog is used. The CLOSE codes give the password field a different hint from the set and
     * change dialogs.
     */
    private void resetPasswordDialog(int requestCode, Dialog dialog) {
        dialog.findViewById(NPFog.d(2100546792)).setVisibility(View.GONE);
        TextInputLayout passwordLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546068));
        TextInputLayout oldPasswordLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546067));
        TextInputLayout confirmLayout = (TextInputLayout) dialog.findViewById(NPFog.d(2100546069));
        passwordLayout.getEditText().setText("");
        oldPasswordLayout.getEditText().setText("");
        confirmLayout.getEditText().setText("");
        oldPasswordLayout.setHint(getText(R.string.a8m));
        if (requestCode != PASSWORD_REQUEST_CODE_START_PASSWORD_CLOSE && requestCode != PASSWORD_REQUEST_CODE_HIDDEN_PASSWORD_CLOSE) {
            passwordLayout.setHint(getText(R.string.a8k));
        } else {
            passwordLayout.setHint(getText(R.string.uo));
        }
        confirmLayout.setHint(getText(R.string.a8j));
    }

    /**
     * The index must be a valid position in R.array.v, or the array lookup throws.
     */
    private void updateSearchEngineSummary(int index) {
        String[] searchEngines = getResources().getStringArray(R.array.v);
        searchEnginePreference.setSummary(searchEngines[index]);
    }

    private void updateThemeSummary(String value) {
        // Linear search for the value. If it is not found, themeIndex keeps its previous value, 0
        // on first use.
        int i = 0;
        while (true) {
            if (i >= themeValues.length) {
                break;
            }

            if (themeValues[i].equals(value)) {
                themeIndex = i;
                break;
            }
            ++i;
        }
        // The summary depends only on an exact match with "Dark"; any other value, found or not,
        // gets the other summary string.
        if (value.equals("Dark")) {
            themePreference.setSummary(R.string.aq_);
        } else {
            themePreference.setSummary(R.string.aqa);
        }
    }

    /**
     * Prepares the preset dialog's fields. setHidden controls whether the first field is shown.
     * Hints and text are reset here, and each field gets a watcher that clears its own error on
     * edit.
     */
    private void setupPasswordFields(MaterialDialog dialog, boolean setHidden) {
        dialog.findViewById(NPFog.d(2100546792)).setVisibility(View.GONE);
        TextInputLayout passwordCheckLayout = dialog.findViewById(NPFog.d(2100546067));
        TextInputLayout passwordInputLayout = dialog.findViewById(NPFog.d(2100546068));
        TextInputLayout passwordConfirmLayout = dialog.findViewById(NPFog.d(2100546069));
        passwordCheckLayout.setVisibility(setHidden ? View.VISIBLE : View.GONE);
        passwordCheckLayout.setHint(getText(R.string.alu));
        passwordInputLayout.setHint(getText(R.string.a8k));
        passwordConfirmLayout.setHint(getText(R.string.a8j));

        passwordCheckLayout.getEditText().setText("");
        passwordInputLayout.getEditText().setText("");
        passwordConfirmLayout.getEditText().setText("");

        passwordCheckLayout.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable editable) {
                TextInputErrors.clearError(passwordCheckLayout);
            }
        });

        passwordInputLayout.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable editable) {
                TextInputErrors.clearError(passwordInputLayout);
            }
        });
        passwordConfirmLayout.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable editable) {
                TextInputErrors.clearError(passwordConfirmLayout);
            }
        });
    }

    /**
     * Built directly rather than through createDialog. setupPasswordFields is called with false,
     * so only the password and confirm fields are visible.
     */
    private void showPresetPasswordDialog() {
        final MaterialDialogUtil factory = MaterialDialogUtil.Companion.getInstance();
        MaterialDialog dialog = factory.createPsdDialog(getActivity(), PASSWORD_REQUEST_CODE_PRESET_PASSWORD, getString(NPFog.d(2099956750)), "",
                d -> onPresetPasswordConfirm(d),
                d -> {
                    d.dismiss();
                    return Unit.INSTANCE;
                });
        setupPasswordFields(dialog, false);
        dialog.show();
    }

    private void updatePresetPasswordSummary() {
        // Skips the update when the preference has not been looked up, because the summary is set
        // through this field.
        if (presetPasswordPreference == null) {
            return;
        }
        if (PresetPasswordStore.getInstance().hasPassword()) {
            presetPasswordPreference.setSummary(R.string.al6);
        } else {
            presetPasswordPreference.setSummary(R.string.al5);
        }
    }

}
