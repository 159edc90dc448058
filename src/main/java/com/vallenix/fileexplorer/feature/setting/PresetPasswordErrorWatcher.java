/*
 * Clears the error on one TextInputLayout after every edit. SettingFragment attaches it to the
 * password field of the set-password dialog, so the empty-password error goes away once the user
 * starts typing.
 */
package com.vallenix.fileexplorer.feature.setting;

import ace.SimpleTextWatcher;
import ace.TextInputErrors;

import android.text.Editable;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

class PresetPasswordErrorWatcher extends SimpleTextWatcher {
    final SettingFragment fragment;
    final TextInputLayout layout;

    PresetPasswordErrorWatcher(SettingFragment fragment, TextInputLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        TextInputErrors.clearError(layout);
    }
}
