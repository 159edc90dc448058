/*
 * Clears the error on one TextInputLayout after each text change. SettingFragment's
 * change-password dialog attaches it to the new-password field, so an error set on confirm goes
 * away once the user types there again.
 */
package com.vallenix.fileexplorer.feature.setting;

import ace.SimpleTextWatcher;
import ace.TextInputErrors;

import android.text.Editable;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

class NewPasswordErrorWatcher extends SimpleTextWatcher {
    final SettingFragment fragment;
    final TextInputLayout layout;

    NewPasswordErrorWatcher(SettingFragment fragment, TextInputLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        TextInputErrors.clearError(layout);
    }
}
