/*
 * Loads the layout settings screen. One entry reopens the main screen on its all-tools tab, and
 * one toggle copies its value into the app's own storage. Setup happens in onCreatePreferences,
 * after the base has loaded the settings.
 */
package com.vallenix.fileexplorer.feature.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.MainActivity;

public class SettingLayoutFragment extends BaseSettingsFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.layout_preferences);
        findPreference("key_all_tools_layout").setOnPreferenceClickListener(this);
        findPreference("key_toolbar_layout_double").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
        if ("key_toolbar_layout_double".equals(preference.getKey())) {
            boolean isSingle = (Boolean) newValue;
            // The new checked state is written under the same key in the app's storage. Returning
            // true also lets the preference persist it.
            App.getInstance().putBoolean("key_toolbar_layout_double", isSingle);
            return true;
        }

        return false;
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        if ("key_all_tools_layout".equals(preference.getKey())) {
            Activity activity = getActivity();
            // getActivity() is null when the fragment is detached. In that case nothing is
            // launched, but the click is still reported as handled.
            if (activity != null) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("action", "open_tab_all_tools");
                // The settings activity is finished before the new MainActivity starts, so it
                // leaves the back stack and pressing back from the tools tab does not return here.
                activity.finish();
                activity.startActivity(intent);
            }
            return true;
        }
        return false;
    }
}
