/*
 * Shared base for the settings screens: onCreatePreferences fetches the settings singleton,
 * reloads it and applies defaults, then leaves it in the protected field for subclasses.
 */
package com.vallenix.fileexplorer.feature.setting;

import ace.AppSettings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class BaseSettingsFragment extends PreferenceFragmentCompat {
    protected AppSettings settings;
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        settings = AppSettings.getInstance();
        settings.reload();
        settings.applyDefaults();
    }
}
