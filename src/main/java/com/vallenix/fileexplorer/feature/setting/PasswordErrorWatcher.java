/*
 * Clears the error on one TextInputLayout after every edit. SettingFragment attaches it to the
 * single password field of the dialog that turns a lock off, so the wrong-password error goes away
 * while the user retypes it.
 */
package com.vallenix.fileexplorer.feature.setting;

import ace.SimpleTextWatcher;
import ace.TextInputErrors;

import android.text.Editable;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

class PasswordErrorWatcher extends SimpleTextWatcher {
    final SettingFragment fragment;
    final TextInputLayout layout;

    PasswordErrorWatcher(SettingFragment fragment, TextInputLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        TextInputErrors.clearError(layout);
    }
}
